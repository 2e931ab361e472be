/*
 * Reports where a package sits among the running tasks. When the app itself is running, it starts
 * the activity class carried in a notification intent's extras.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/*
判断应用是否在任务栈中，并按通知参数打开指定界面
 */
public class TaskUtil {
    // 1：位于栈顶；2：在任务栈中；0：不在任务栈中
    public static int findPackageInTasks(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(20);
        // The first of up to 20 tasks is taken as the foreground one: a match there returns 1, a
        // match further down returns 2, and no match returns 0.
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
        ComponentName topActivity = runningTaskInfo.topActivity;
        String testPackageName = topActivity.getPackageName();
        if(testPackageName.equals(packageName)){
            return 1;
        } else {
            for(ActivityManager.RunningTaskInfo task:runningTaskInfos) {
                if(task.topActivity.getPackageName().equals(packageName))
                    return 2;
            }
            return 0;
        }
    }

    public static void startActivityFromExtras(Context context, Intent intent,boolean notice) {
        if (findPackageInTasks(context, context.getPackageName()) != 0) {// 应用已在任务栈中
            // The extra "stratActivity" must hold the target Class. All original extras are copied
            // and "notice" is added. NEW_TASK lets a non-activity context start it. If the app is
            // not running, nothing is started.
            Intent notificationIntent = new Intent(context, (Class<?>) intent.getExtras().getSerializable("stratActivity"));
            notificationIntent.putExtras(intent.getExtras());
            notificationIntent.putExtra("notice",notice);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(notificationIntent);
        }
    }
}
