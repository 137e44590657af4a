-- Stands in for the vendor's assisted-GPS (AAGPS) server, which cannot be had: answers IQs
-- carrying <aagps xmlns="http://brabenix.com/lt/aagps"/> with no 'to'.
--
-- SET: <sN time="yyyy-MM-ddTHH:mm:ssZ">ephemeris</sN> per satellite N is remembered in memory,
--      shared by all users; the reply is an empty result.
-- GET: <gsm>...</gsm> and <sN time="..."/> per satellite the client already holds; the reply is
--      <aagps xmlns="..." time="now"> with <sN>ephemeris</sN> for each listed satellite whose
--      stored ephemeris is newer than the client's time. The fixed-format UTC times compare as text.

local st = require "util.stanza";

local xmlns_aagps = "http://brabenix.com/lt/aagps";

-- satellite number (string) -> { time = "...", data = "..." }
local ephemerides = {};

local function handle_set(event)
    local origin, stanza = event.origin, event.stanza;
    for sat in stanza.tags[1]:childtags() do
        local n = sat.name:match("^s(%d+)$");
        if n then
            ephemerides[tostring(tonumber(n))] = { time = sat.attr.time or "", data = sat:get_text() };
        end
    end
    module:log("debug", "AAGPS set from %s", tostring(stanza.attr.from));
    origin.send(st.reply(stanza));
    return true;
end

local function handle_get(event)
    local origin, stanza = event.origin, event.stanza;
    local reply = st.reply(stanza):tag("aagps", { xmlns = xmlns_aagps, time = os.date("!%Y-%m-%dT%H:%M:%SZ") });
    for sat in stanza.tags[1]:childtags() do
        local n = sat.name:match("^s(%d+)$");
        local stored = n and ephemerides[tostring(tonumber(n))];
        -- An empty <sN/> would not parse on the client, so satellites without data are left out.
        if stored and stored.data ~= "" and stored.time > (sat.attr.time or "") then
            reply:text_tag(sat.name, stored.data);
        end
    end
    origin.send(reply);
    return true;
end

module:hook("iq-set/self/" .. xmlns_aagps .. ":aagps", handle_set);
module:hook("iq-get/self/" .. xmlns_aagps .. ":aagps", handle_get);
