package robot;

import android.content.Context;

/**
 * Stand-in of the robot vendor's device id provider (not available): this device has no robot id,
 * so it answers null and OttLogin's license check fails as it should.
 */
public class RobotIdProvider {

    public static String getRobotId(Context context) {
        return null;
    }
}
