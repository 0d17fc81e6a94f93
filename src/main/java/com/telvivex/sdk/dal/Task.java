/*
 * Wraps a task id for TaskTableManager; the id is fixed at construction.
 */
package com.telvivex.sdk.dal;

/**
 * A one-time user task (3 = log in, 4 = share) kept by TaskTableManager.
 */
public class Task {

	private int taskId;

	public Task(int taskId) {
		this.taskId = taskId;
	}

	public int getTaskId() {
		return taskId;
	}
}
