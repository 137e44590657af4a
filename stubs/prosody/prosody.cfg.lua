-- Stands in for the LocationTag XMPP server (a Jabber server plus the vendor's AAGPS service)
-- so the SDK's integration tests have something to talk to: one plain-text c2s host
-- "localhost" on port 5222, in-band registration, offline messages and mod_aagps.
--
-- Start it from anywhere, in the foreground, with an empty (existing) data directory:
--   PROSODY_DATA=$(mktemp -d) prosody --config stubs/prosody/prosody.cfg.lua
-- The test helper src/test/java/com/brabenix/locationtag/sdk/ProsodyServer.java does this.

-- Folder of this file, made absolute: prosody changes into the data directory before it loads
-- modules, so a relative plugin path would no longer resolve.
local here = debug.getinfo(1, "S").source:match("^@(.*)[/\\]") or "."
if not here:match("^/") then
    here = require "lfs".currentdir() .. "/" .. here
end

local data = os.getenv("PROSODY_DATA") or error("Set PROSODY_DATA to an existing, writable directory")

data_path = data
plugin_paths = { here }

-- No certificates are needed; pointing at the (empty) data directory keeps certmanager quiet.
certificates = data
log = { { levels = { min = os.getenv("PROSODY_LOG_LEVEL") or "info" }, to = "console" } }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

-- No TLS, no server-to-server; PLAIN login over the plain connection.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

-- In-band registration (XEP-0077): Smack's AccountManager creates, changes and deletes accounts.
allow_registration = true

modules_enabled = {
    "roster", "saslauth", "register", "presence", "message", "iq", "offline",
    "aagps",
}
-- mod_posix is off: it refuses to run as root (CI does) and would daemonize. Without it prosody
-- stays in the foreground and SIGTERM simply ends it.
modules_disabled = { "posix", "tls", "s2s", "s2s_auth_certs", "dialback" }

VirtualHost "localhost"
