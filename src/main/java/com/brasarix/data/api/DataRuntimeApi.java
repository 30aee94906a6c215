package com.brasarix.data.api;

import com.brasarix.data.api.bean.DeveloperInfo;
import com.brasarix.data.api.bean.RetEstablish;

/**
 * Static wrappers over the native data SDK: library setup and the login sessions. Every call
 * returns an int status where nonzero means failure; results come back in the Ret* object the
 * caller passes.
 */
public class DataRuntimeApi {
	static {
		try {
			System.loadLibrary("dataApi");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Initialises the library with the developer's info; required before any other call. */
	public static native int JniLibraryInit(DeveloperInfo developer);

	/** Releases the library; later calls need JniLibraryInit again. */
	public static native int JniLibraryUninit();

	/** Opens a session for the login ticket lickey; out.SessionId receives its id. */
	public static native int JniEstablistSession(String lickey, RetEstablish out);

	/** Refreshes the session sessionId. */
	public static native int JniRefreshSession(String lickey, int sessionId);

	/** Ends the session sessionId. */
	public static native int JniDestorySession(int sessionId, String lickey);
}
