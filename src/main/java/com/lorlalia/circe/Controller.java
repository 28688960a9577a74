/*
 * Handles navigation inside one Activity. It swaps the activity's content layout for each
 * ContentView and keeps a back stack of up to five earlier views, newest first. show pushes the
 * outgoing view if that view allows history, back pops the stack, and goHome jumps to the home
 * view and empties the stack.
 */
package com.lorlalia.circe;

import android.app.Activity;

import java.util.LinkedList;

public class Controller {
	private static final int HISTORIES_SIZE = 5;
	private Activity activity;
	private ContentView currentView;
	private final LinkedList<ContentView> histories = new LinkedList<ContentView>();
	private ContentView homeView;
	
	public Controller(Activity activity){
		this.activity = activity;
	}
	
	private void addHistory(ContentView fragment) {
		if (fragment != null) {
			histories.addFirst(fragment);
			if (histories.size() > HISTORIES_SIZE) {
				// Once there are six entries, the oldest is removed and destroyed, so at most five
				// are kept.
				histories.removeLast().onDestroy();
			}
		}
	}
	
	private void setContextView(int contentId){
		activity.setContentView(contentId);
	}
	
	public void back(){
		if (histories.isEmpty()) {
			// With nothing to go back to, the whole process exits.
			System.exit(0);
		} else {
			currentView.onDestroy();
			ContentView previous = histories.removeFirst();
			setContextView(previous.getLayoutResId());
			previous.onResume();
			currentView = previous;
		}
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public ContentView getCurrentView() {
		return currentView;
	}
	
	public void goHome() {
		// Because allowHistory is false, the home view is not pushed when it is left later. The
		// clear then drops every earlier view without calling onDestroy on them.
		show(homeView, false);
		histories.clear();
	}
	
	public void setHomeView(ContentView fragment) {
		homeView = fragment;
	}

	public void show(ContentView fragment) {
		if (fragment != null) {
			show(fragment, true);
		}
	}
	
	public void show(ContentView fragment, boolean allowHistory) {
		if (fragment != null) {
			fragment.setController(this);
			fragment.setAllowHistory(allowHistory);
			setContextView(fragment.getLayoutResId());
			// A view taken back out of the history is not created again, and only gets onResume.
			if (!histories.contains(fragment)) {
				fragment.onCreate();
			}
			fragment.onResume();
			if (currentView != null) {
				if (currentView.isAllowHistory()) {
					addHistory(currentView);
				}
			}
			currentView = fragment;
		}
	}
}
