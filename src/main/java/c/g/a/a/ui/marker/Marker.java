package c.g.a.a.ui.marker;

/**
 * 标记接口
 */

public interface Marker {
}
