/*
 * Decides whether the current user may open a lesson. It shows a Toast and returns false only when
 * free is "0", the grade list is non-empty and the list contains neither "0" nor lessorId; every
 * other case returns true.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.priterel.edu.two.activity.MyApplication;

/**
 * 验证权限
 */
public class LessonAccess {
    public static boolean checkPermission(Context context, String lessorId){
        if (MyApplication.getInstance().getFree().equals("0") && MyApplication.getInstance().getGradeList()!=null){
            if (MyApplication.getInstance().getGradeList().size()>0) {
                boolean isAccess = false;
                for (String grade : MyApplication.getInstance().getGradeList()) {
                    // A grade of "0" grants every lesson.
                    if (grade.equals("0")) {
                        isAccess = true;
                    }
                    if (grade.equals(lessorId)) {
                        isAccess = true;
                    }
                }
                if (!isAccess) {
                    Toast.makeText(context, "您没有学习此课程的权限，请查看是否购买~", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }
}
