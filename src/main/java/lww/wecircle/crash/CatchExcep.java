/*
 * Keeps a list of live activities on the Application object so that all of them can be closed at
 * once. addActivity and removeActivity maintain the list, finishAllActivities calls finish on each
 * non-null entry, and reset does nothing.
 */
package lww.wecircle.crash;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class CatchExcep extends Application
{

    /**
     * The open activities: each BaseActivity adds itself in onCreate and removes itself in onDestroy.
     */
    ArrayList<Activity> activities = new ArrayList<Activity>();

    public void reset()
    {
    }

    public void removeActivity(Activity activity)
    {
        activities.remove(activity);
    }

    public void finishAllActivities()
    {
        for(Activity activity: activities)
        {
            if(activity != null)
            {
                activity.finish();
            }
        }
    }

    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

}
