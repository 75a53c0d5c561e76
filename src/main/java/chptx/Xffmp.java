package chptx;

/**
 * The app hides some of its strings behind this call. Nothing here decodes them: the argument is
 * handed back as it is.
 */
public class Xffmp {
	public static String wzIIM(String s) {
		return s;
	}
}
