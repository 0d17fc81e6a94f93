/*
 * Shows the current user's unfinished tasks as text rows, loaded once when the adapter is built.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.sqllite.TaskTableManager;
import com.telvivex.sdk.util.Utility;

import java.util.List;

/**
 * The current user's tasks still to do (3 = log in, 4 = share), read from TaskTableManager.
 */
public class TaskListAdapter extends BaseAdapter {
	private Activity instance;
	private List<Task> tasks;

	public TaskListAdapter(Activity instance) {
		this.instance = instance;
		// Read once here; tasks finished later stay listed until a new adapter is made.
		tasks = TaskTableManager.getInstance().getUnfinishTasks(Utility.user);
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the item layout's root must be a TextView for this cast.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(instance).inflate(R.layout.xiu_item_task, parent, false));
		// Task id 3 shows the login string; every other id shows "Share".
		row.setText(tasks.get(position).getTaskId() == 3 ? instance.getString(R.string.login) : "Share");
		return row;
	}
}
