/*
 * Records finished one-time tasks as (userid, taskid) rows in the shared database. A task counts
 * as done when at least one row exists for that user and id. The read methods walk TASK_IDS in
 * order with one query per id, while update only ever adds a row.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.dal.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers, per user, which one-time tasks (3 = log in, 4 = share) were already shown.
 */
public class TaskTableManager {

    private static final String TABLE_NAME = "telvivex_xiuchang_task";
    /**
     * The order here decides which task getFirstUnfinishTask offers first.
     */
    private static final int[] TASK_IDS = {3, 4};
    private static TaskTableManager taskDb = null;
    private TelvivexDbManager manager;

    public static TaskTableManager getInstance() {
        if (taskDb == null) {
            taskDb = new TaskTableManager();
        }
        return taskDb;
    }

    private TaskTableManager() {
        // No context is passed, so the database helper must already have been created by an
        // earlier getInstance call that had one.
        this.manager = TelvivexDbManager.getInstance(null);
        manager.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " (id INTEGER primary key autoincrement, userid integer, taskid integer)");
    }

    /** The first task this user has not done yet, or null when all are done. */
    public Task getFirstUnfinishTask(User user) {
        for (int taskId : TASK_IDS) {
            Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, "userid = ? AND taskid = ?",
                    new String[]{String.valueOf(user.getUserid()), String.valueOf(taskId)}, null, null, null);
            boolean done = c.getCount() > 0;
            c.close();
            if (!done) {
                // E.g. a user with a row for task 3 only gets task 4 here. With rows for both, the
                // loop ends and null is returned.
                return new Task(taskId);
            }
        }
        return null;
    }

    /** The tasks this user has not done yet, in task order (the task list screen). */
    public List<Task> getUnfinishTasks(User user) {
        List<Task> tasks = new ArrayList<Task>();
        for (int taskId : TASK_IDS) {
            Cursor c = manager.getReadableDatabase().query(TABLE_NAME, null, "userid = ? AND taskid = ?",
                    new String[]{String.valueOf(user.getUserid()), String.valueOf(taskId)}, null, null, null);
            if (c.getCount() == 0) {
                tasks.add(new Task(taskId));
            }
            c.close();
        }
        return tasks;
    }

    /** Marks the task done for this user. */
    public void update(Task task, User user) {
        ContentValues cv = new ContentValues();
        cv.put("userid", user.getUserid());
        cv.put("taskid", task.getTaskId());
        // Calling this twice adds a second row. The checks only ask whether a row exists, so the
        // task stays done.
        manager.getWritableDatabase().insert(TABLE_NAME, null, cv);
    }
}
