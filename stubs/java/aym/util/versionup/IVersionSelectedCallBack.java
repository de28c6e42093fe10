// Stands in for the aym utility library: the answer of a version check.
package aym.util.versionup;

public interface IVersionSelectedCallBack {

	void netError(String info);

	/** info is the server's raw text; versionName and versionCode are the installed app's. */
	boolean isUpdate(String info, String versionName, int versionCode);
}
