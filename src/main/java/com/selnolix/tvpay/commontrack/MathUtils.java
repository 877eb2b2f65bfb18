/*
 * Small float clamp and integer linear interpolation, used to step the highlight rectangle between
 * its start and end bounds.
 */
package com.selnolix.tvpay.commontrack;

/**
 * Math函数工具类
 */
public class MathUtils {

    //限制value参数在min和max的范围内
    public static float clamp(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    //线性插值函数，  (1-alpha)*start + alpha*end
    public static int lerp(int start, int end, float alpha) {
        int result;
        int diff = end - start;
        float diffRound = diff * alpha;
        // The int cast truncates toward zero. lerp(10, 20, 0.25f) gives 10 + 2.5 = 12.5, returned
        // as 12, and alpha 1 gives end exactly.
        result = (int) (start + diffRound);
        if (result > end) {
            if (result <= end) {
                return end;
            } else {
                return result;
            }
        } else if (result >= end) {
            return end;
        } else {
            return result;
        }
    }
}
