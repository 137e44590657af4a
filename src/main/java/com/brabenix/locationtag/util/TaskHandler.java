package com.brabenix.locationtag.util;

public class TaskHandler {
	private TaskProgress progress;
	private Task currentTask;
	
	public TaskHandler(TaskProgress progress) {
		setTaskProgress(progress);
	}
	
	public void setTaskProgress(TaskProgress progress) {
		this.progress = progress;
	}
	
	public Task getCurrentTask() {
		return currentTask;
	}
	
	public void setCurrentTask(Task task) {
		this.currentTask = task;
	}
	
	public TaskProgress getTaskProgress() {
		return progress;
	}
	
	
	/**
	 * Runs the task on a new thread, which keeps its own task even when another is handed over
	 * before it starts.
	 */
	public void handle(Task task) {
		setCurrentTask(task);
		
		Processor processor = new Processor();
		new Thread(processor).start();
	}
	
	
	class Processor implements Runnable {
		// Taken when the processor is made, in handle(), so a later handle() cannot replace it.
		private Task currentTask = getCurrentTask();
		
		public void run() {
			progress.setDescription(currentTask.getDescription());
			if (currentTask.prepare()) {
				progress.taskStarted();
				currentTask.execute();
				
				try {
					// Holds the progress display open at least one second after execution before
					// ending it.
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
				
				progress.taskEnded();
				currentTask.conclude(); 
			}
		}
	}
}
