package unnamed;

/**
 * 一个模块的授权：是否可用，不可用时标签的颜色。EbtViewAuthor 实现它。
 */
public interface AuthorPermission {

	boolean isGranted();

	String getLabelColor();
}
