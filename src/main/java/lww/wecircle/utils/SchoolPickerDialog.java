/*
 * Shows a bottom-anchored dialog with two linked wheels. The left wheel lists groups read from
 * schools.txt; the right lists the schools of the chosen group. The choice is kept as "name#id" in
 * the OK button's tag. One static instance holds the parsed lists. showSchoolPicker reuses it when
 * the last call used the same flag; otherwise it builds a new instance and parses the file off the
 * main thread. locateSchool then moves the wheels to the given id, and showPopup shows the dialog.
 * loadMajors reads major.txt once per instance and posts the list to a Handler as message 1. The
 * four wheel listeners share provinceIndex, schoolIndex and both maps, so the maps must be filled
 * before any wheel moves.
 */
package lww.wecircle.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvenex.nearby.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import lww.wecircle.App.App;
import lww.wecircle.activity.BaseActivity;
import lww.wecircle.datamodel.TextMenuMode;
import lww.wecircle.view.pickview.ArrayWheelAdapter;
import lww.wecircle.view.pickview.OnWheelChangedListener;
import lww.wecircle.view.pickview.OnWheelScrollListener;
import lww.wecircle.view.pickview.WheelView;

import org.json.JSONArray;

public class SchoolPickerDialog {

	/**
	 * Keyed by group label. Each value array runs parallel to the one in schoolIdsByProvince, so
	 * the same index in both arrays names the same school.
	 */
	TreeMap<String, String[]> schoolNamesByProvince;
	/**
	 * Labels of the left wheel in file order; each entry is a key of both maps. When the no-limit
	 * option is on, its label is entry 0.
	 */
	String[] schoolNames;
	TreeMap<String, String[]> schoolIdsByProvince;
	
	/**
	 * provinceIndex indexes schoolNames. schoolIndex indexes the arrays of the current group.
	 */
	int provinceIndex = 0;
	int schoolIndex = 0;
	
	TextView anchorView;
	int withNoLimit;
	/**
	 * The flag the lists were built with. loadSchools adds the no-limit entry when it is 1, so a
	 * cached instance is reused only for the same flag.
	 */
	private int loadedFlag;
	BaseActivity activity;
	String selectedSchoolName;
	String selectedSchoolId;
	View.OnClickListener okListener;
	
	/**
	 * When the left wheel stops, the right wheel is reloaded with that group's schools and reset
	 * to the first one. For example, at index 2 the selection becomes
	 * schoolNamesByProvince.get(schoolNames[2])[0]. Every group needs at least one school, or
	 * index 0 throws.
	 */
	OnWheelScrollListener provinceScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
			provinceIndex = wheel.getCurrentItem();
			// 关键是区域
			schoolAdapter.setItems(schoolNamesByProvince.get(schoolNames[provinceIndex]));
			schoolWheel.setViewAdapter(schoolAdapter);
			// 当省份滚动结束之后
			schoolWheel.setCurrentItem(0);
			schoolIndex = 0;
			selectedSchoolName = schoolNamesByProvince.get(schoolNames[provinceIndex])[0];
			selectedSchoolId = schoolIdsByProvince.get(schoolNames[provinceIndex])[0];
			// okListener receives this button, so its tag is how the caller reads the selection.
			// For example, the tag might be "Some School#57".
			okButton.setTag(selectedSchoolName + "#" + selectedSchoolId);
			AppLog.debug("main", "当前选择了" + schoolNames[provinceIndex]);
		}
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};
	
	/**
	 * Same update as provinceScrollListener, but run on every change event rather than only when
	 * scrolling stops.
	 */
	OnWheelChangedListener provinceChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int which) {
			wheel.setCurrentItem(which);
			provinceIndex = which;
			schoolAdapter.setItems(schoolNamesByProvince.get(schoolNames[provinceIndex]));
			schoolWheel.setViewAdapter(schoolAdapter);
			schoolWheel.setCurrentItem(0);
			schoolIndex = 0;
			selectedSchoolName = schoolNamesByProvince.get(schoolNames[provinceIndex])[0];
			selectedSchoolId = schoolIdsByProvince.get(schoolNames[provinceIndex])[0];
			okButton.setTag(selectedSchoolName + "#" + selectedSchoolId);
			AppLog.debug("main", "当前选择了" + schoolNames[provinceIndex]);
		}
	};
	
	/**
	 * Keeps the current group and takes the school at the wheel's position from both parallel
	 * arrays.
	 */
	OnWheelScrollListener schoolScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingFinished(WheelView wheel) {
			schoolIndex = wheel.getCurrentItem();
			selectedSchoolName = schoolNamesByProvince.get(schoolNames[provinceIndex])[wheel.getCurrentItem()];
			selectedSchoolId = schoolIdsByProvince.get(schoolNames[provinceIndex])[wheel.getCurrentItem()];
			okButton.setTag(selectedSchoolName + "#" + selectedSchoolId);
			AppLog.debug("main", "当前选择了"
					+ schoolNamesByProvince.get(schoolNames[provinceIndex])[wheel.getCurrentItem()]);
		}
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
	};
	
	OnWheelChangedListener schoolChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int which) {
			schoolIndex = which;
			wheel.setCurrentItem(which);
			selectedSchoolName = schoolNamesByProvince.get(schoolNames[provinceIndex])[which];
			selectedSchoolId = schoolIdsByProvince.get(schoolNames[provinceIndex])[which];
			okButton.setTag(selectedSchoolName + "#" + selectedSchoolId);
			AppLog.debug("main", "当前选择了"
					+ schoolNamesByProvince.get(schoolNames[provinceIndex])[which]);
		}
	};
	
	WheelView provinceWheel;
	WheelView schoolWheel;
	View pickerView;
	Dialog dialog;
	ArrayWheelAdapter provinceAdapter;
	ArrayWheelAdapter schoolAdapter;
	View okButton;

	public SchoolPickerDialog(BaseActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Does nothing until showPopup has built the adapters, which needs a non-empty schoolNames. It
	 * reapplies the indices set by locateSchool to both wheels and to the OK tag.
	 */
	private void refreshWheels(Activity act) {
		if (provinceAdapter != null) {
			provinceAdapter.refresh();
			schoolAdapter.refresh();
			provinceWheel.setViewAdapter(provinceAdapter);
			schoolWheel.setViewAdapter(schoolAdapter);
			provinceWheel.setCurrentItem(provinceIndex);
			schoolWheel.setCurrentItem(schoolIndex);
			selectedSchoolName = schoolNamesByProvince.get(schoolNames[provinceIndex])[schoolIndex];
			selectedSchoolId = schoolIdsByProvince.get(schoolNames[provinceIndex])[schoolIndex];
			schoolAdapter.setItems(schoolNamesByProvince.get(schoolNames[provinceIndex]));
			okButton.setTag(selectedSchoolName + "#" + selectedSchoolId);
		}
	}
	
	/**
	 * Searches the id map in its sorted key order, so the first group holding the id wins. It then
	 * finds that key's position in schoolNames, because wheel order can differ from key order. If
	 * the id is absent or null, both indices keep their old values. For example, id "57" at index
	 * 3 of the group in schoolNames[1] sets provinceIndex 1 and schoolIndex 3.
	 */
	private void locateSchool(String schoolId) {
		boolean found = false;
		for (String key : schoolIdsByProvince.keySet()) {
			for (int i = 0; i < schoolIdsByProvince.get(key).length; ++i) {
				if (schoolIdsByProvince.get(key)[i].equals(schoolId)) { 
					for (int j = 0; j < schoolNames.length; ++j) {
						if (key.equals(schoolNames[j])) {
							this.provinceIndex = j;
							break;
						}
					}
					this.schoolIndex = i;
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}
	}		

	private void display(BaseActivity act) {
		showPopup(act, withNoLimit);
	}
	
	/**
	 * Shared by both static entry points. Because those methods are synchronized, replacing the
	 * instance happens under one lock.
	 */
	private static SchoolPickerDialog instance;
	private ArrayList<TextMenuMode> cachedMajors;
	/**
	 * cachedMajors belongs to the instance, so if showSchoolPicker replaces the instance, the next
	 * call reads major.txt again.
	 */
	public synchronized static void loadMajors(BaseActivity activity, Handler h) {
		if (instance == null) {
			instance = new SchoolPickerDialog(activity);
			instance.loadMajorList(activity, h);
		} else {
			instance.loadMajorList(activity, h);
		}
	}

	/**
	 * Reuse needs an anchor set by an earlier call and an equal flag. Otherwise a fresh instance
	 * with empty maps loads the file and shows the dialog once parsing ends.
	 */
	public synchronized static void showSchoolPicker(BaseActivity activity, final TextView tv, String schoolId, int withNoLimit, View.OnClickListener okListener, int flag) {
		if (instance != null && instance.anchorView != null && instance.loadedFlag == flag) {
			instance.anchorView = tv;
			instance.withNoLimit = withNoLimit;
			instance.okListener = okListener;
			instance.selectedSchoolId = schoolId;
			instance.showPopup(activity, withNoLimit);
		} else {
			instance = new SchoolPickerDialog(activity);
			instance.anchorView = tv;
			instance.withNoLimit = withNoLimit;
			instance.okListener = okListener;
			instance.schoolNamesByProvince = new TreeMap<String, String[]>();
			instance.schoolIdsByProvince = new TreeMap<String, String[]>();
			instance.selectedSchoolId = schoolId;
			instance.loadedFlag = flag;
			instance.loadSchools(activity, flag);
		}
	}

	/**
	 * The withNoLimit parameter carries the flag from showSchoolPicker. The file is read in
	 * doInBackground, while parsing and UI work run in onPostExecute on the main thread.
	 */
	private void loadSchools(final BaseActivity activity, final int withNoLimit) {
		activity.showLoading(true, R.string.getschs);
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					final byte[] data = FileUtils2.readBytes(params[0]);
					if (data != null) {
						return new String(data, "utf-8");
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return null;
			}
			
			protected void onPostExecute(String str) {
				super.onPostExecute(str);
				activity.showLoading(false, R.string.getschs);
				try {
					if (str != null) {
						// The expected shape is an array of {"name", "schoolinfo"}. Each
						// "schoolinfo" is a string that itself holds a JSON array of
						// {"schoolname", "id"}.
						final JSONArray jarray = new JSONArray(str);
						schoolNames = new String[jarray.length()];
						for (int i = 0; i < jarray.length(); ++i) {
							schoolNames[i] = jarray.getJSONObject(i).getString("name");
							final String schoolinfo = jarray.getJSONObject(i).getString("schoolinfo");
							final JSONArray smallarray = new JSONArray(schoolinfo);
							String[] schoolnames = new String[smallarray.length()];
							String[] schoolids = new String[smallarray.length()];
							for (int j = 0; j < smallarray.length(); ++j) {
								schoolnames[j] = smallarray.getJSONObject(j).getString("schoolname");
								schoolids[j] = smallarray.getJSONObject(j).getString("id");
							}
							// If two groups share a name, the later one overwrites the map
							// entries, but schoolNames keeps both labels.
							schoolNamesByProvince.put(schoolNames[i], schoolnames);
							schoolIdsByProvince.put(schoolNames[i], schoolids);
						}
						// Prepends the no-limit label to the wheel order and maps it to a single
						// entry whose id is "0". For example, [A, B] becomes [no-limit, A, B].
						if (withNoLimit == 1) {
							List<String> pxList = Arrays.asList(schoolNames);
							String noLimitString = activity.getResources().getString(R.string.nolimit);
							List<String> resultList = new ArrayList<String>(pxList);
							resultList.add(0, noLimitString);
							schoolNames = resultList.toArray(new String[0]);
							schoolNamesByProvince.put(noLimitString, new String[] { noLimitString });
							schoolIdsByProvince.put(noLimitString, new String[] { "0" });
						}
						locateSchool(selectedSchoolId);
						display(activity);
					} else {
						ToastUtils.showTextToast(activity, activity.getResources().getString(
								R.string.failed_to_get_the_school_information), 2000);
					}
				} catch (Exception ex) {
					// On any parse error the trace is printed and no dialog is shown. The loading
					// indicator was already hidden above.
					ex.printStackTrace();
				}
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "schools.txt");
	}

	private void loadMajorList(final BaseActivity activity, final Handler h) {
		// A cached list is posted at once, without showing the loading indicator.
		if (cachedMajors != null) {
			Message msg = h.obtainMessage(1);
			msg.obj = cachedMajors;
			h.sendMessage(msg);
		} else {
			activity.showLoading(true, R.string.getschs);
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... params) {
					try {
						byte[] data = FileUtils2.readBytes(params[0]);
						if (data != null) {
							return new String(data, "utf-8");
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					return null;
				}
	
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					activity.showLoading(false, R.string.getschs);
					if (result != null) {
						try {
							final JSONArray arr = new JSONArray(result);
							cachedMajors = new ArrayList<TextMenuMode>();
							for (int i = 0; i < arr.length(); i++) {
								// cachedMajors is assigned before this loop, so a non-numeric
								// major_id that throws midway leaves the entries added so far
								// cached and sent.
								cachedMajors.add(new TextMenuMode(2, Integer.parseInt(arr.getJSONObject(i)
										.getString("major_id")), arr.getJSONObject(i).getString("major_name")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Sent even when reading or parsing failed. If no list was ever built, msg.obj
					// is null.
					Message msg = h.obtainMessage(1);
					msg.obj = cachedMajors;
					h.sendMessage(msg);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "major.txt");
		}
	}

	/**
	 * Builds the view and dialog once per instance and reuses them. A new dialog is built only
	 * when the old owner activity is finishing. Each call sizes the window, then toggles
	 * visibility.
	 */
	public void showPopup(BaseActivity act, int withNoLimit) {
		locateSchool(selectedSchoolId);
		if (dialog != null && dialog.getOwnerActivity() != null && dialog.getOwnerActivity().isFinishing()) {
			dialog = null;
		}
		if (dialog == null) {
			pickerView = LayoutInflater.from(act).inflate(R.layout.type_pop_lay, null);
			provinceWheel = (WheelView) pickerView.findViewById(R.id.pro_wheel);
			schoolWheel = (WheelView) pickerView.findViewById(R.id.sch_wheel);
			okButton = pickerView.findViewById(R.id.ok);
			pickerView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						} else {
							dialog.show();
						}
					}
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Calls the listener before dismissing, so the tag still holds the current
					// selection.
					okListener.onClick(v);
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						} else {
							dialog.show();
						}
					}
				}
			});
			// With no data the adapters stay null, the dialog is not shown, and refreshWheels does
			// nothing.
			if (schoolNames != null && schoolNames.length > 0) {
				provinceAdapter = new ArrayWheelAdapter(act, provinceWheel, schoolNames, provinceScrollListener, provinceChangedListener);
				schoolAdapter = new ArrayWheelAdapter(act, schoolWheel, schoolNamesByProvince.get(schoolNames[provinceIndex]), schoolScrollListener, schoolChangedListener);
			}
			dialog = new Dialog(act, R.style.Theme_Dialog);
			dialog.setContentView(pickerView);
		}
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		final Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.animation); // 添加动画
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		AppLog.info("Tools", "location[1]=" + location[1] + "  Tools.getViewHeight(anchor)=" + anchorView.getHeight());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Fills the space below the anchor. For example, a max side of 1920, an anchor top of 400
		// and an anchor height of 100, on a smart-bar device, give 1920 - 500 - 96 = 1324.
		lp.height = ((App)act.getApplication()).getMaxScreenSide() - (location[1] + anchorView.getHeight()) - (SystemBarUtils.hasSmartBar() ? SystemBarUtils.navBarHeightDp : 0);
		lp.gravity = Gravity.BOTTOM;
		// A second call while the dialog is showing closes it instead of reopening it.
		if (dialog.isShowing()) {
			dialog.dismiss();
		} else if (schoolNames != null && schoolNames.length > 0) {
			dialog.show();
		}
		dialog.setOwnerActivity(act);
		// Back both dismisses and detaches all four wheel listeners. It returns false so the key
		// event still propagates.
		pickerView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (dialog != null) {
							dialog.dismiss();
							provinceWheel.removeScrollingListener(provinceScrollListener);
							provinceWheel.removeChangingListener(provinceChangedListener);
							schoolWheel.removeScrollingListener(schoolScrollListener);
							schoolWheel.removeChangingListener(schoolChangedListener);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		// Runs last so the wheels match the indices just found by locateSchool.
		refreshWheels(act);
	}
}
