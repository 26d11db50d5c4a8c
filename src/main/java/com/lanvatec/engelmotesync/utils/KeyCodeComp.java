/*
 * Maps a receiver model string to the integer key code that a remote button sends for that model.
 * Each getter starts from a default, then overrides it by comparing the model case-insensitively
 * against a fixed set of model names. In some getters a null or empty model takes a separate
 * branch. Callers pass the model on every call, and nothing is stored between calls.
 */
package com.lanvatec.engelmotesync.utils;

import android.util.Log;

public class KeyCodeComp {
	public static final int STICK = 1;
	public static final int STB_M1 = 2;
	public static final int STB_M3 = 3;

	/**
	 * Gives 172 for EN1004M, EN1008 and EN1005, and for EN1007N on the one build string tested.
	 * Gives 60 for EN1007N on other builds, and 102 for null or empty types and every other model.
	 * build is only read for EN1007N, where it must not be null.
	 */
	public static int getHome(String devType, String build) {
		int ret = 172;
        Log.v("MPB", "Device Type: " + devType + " " + build);
		if (devType != null && !devType.equals("")) {
			if (!devType.equalsIgnoreCase("EN1004M")) {
				if (devType.equalsIgnoreCase("EN1007M")) {
					ret = 102;
				} else if (devType.equalsIgnoreCase("EN1007T")) {
					ret = 102;
				} else if (devType.equalsIgnoreCase("EN1007N")) {
					if (!build.equals("20140114")) {
						ret = 60;
					}
				} else if (!devType.equalsIgnoreCase("EN1008") && !devType.equalsIgnoreCase("EN1005")) {
					ret = 102;
                }
			}
		} else {
			ret = 102;
        }

		return ret;
	}

	/**
	 * Gives 127 for EN1004M and EN1005, 139 for EN1007N, and 59 for null, empty and all other
	 * types.
	 */
	public static int getMenu(String devType) {
		int ret = 127;
		if (devType != null && !devType.equals("")) {
			if (!devType.equalsIgnoreCase("EN1004M")) {
				if (devType.equalsIgnoreCase("EN1007M")) {
					ret = 59;
				} else if (devType.equalsIgnoreCase("EN1007T")) {
					ret = 59;
				} else if (devType.equalsIgnoreCase("EN1007N")) {
					ret = 139;
				} else if (devType.equalsIgnoreCase("EN1008")) {
					ret = 59;
				} else if (!devType.equalsIgnoreCase("EN1005")) {
					ret = 59;
				}
			}
		} else {
			ret = 59;
        }

		return ret;
	}

	/**
	 * Every branch sets 158, so the result is 158 whatever type is passed.
	 */
	public static int getBack(String devType) {
		int ret = 158;
		if (devType != null && !devType.equals("")) {
			if (!devType.equalsIgnoreCase("EN1004M")) {
				if (devType.equalsIgnoreCase("EN1007M")) {
					ret = 158;
				} else if (devType.equalsIgnoreCase("EN1007T")) {
					ret = 158;
				} else if (devType.equalsIgnoreCase("EN1007N")) {
					ret = 158;
				} else if (devType.equalsIgnoreCase("EN1008")) {
					ret = 158;
				} else if (devType.equalsIgnoreCase("EN1005")) {
					ret = 158;
                }
			}
		}

		return ret;
	}

	/**
	 * Every branch sets 272, so the result never depends on the type.
	 */
	public static int getClick(String devType) {
		int ret = 272;

		if (devType != null && !devType.equals("")) {
			if (!devType.equalsIgnoreCase("EN1004M")) {
				if (devType.equalsIgnoreCase("EN1007M")) {
					ret = 272;
				} else if (devType.equalsIgnoreCase("EN1007T")) {
					ret = 272;
				} else if (devType.equalsIgnoreCase("EN1007N")) {
					ret = 272;
				} else if (devType.equalsIgnoreCase("EN1008")) {
					ret = 272;
				} else if (devType.equalsIgnoreCase("EN1005")) {
					ret = 272;
                }
			}
		}

		return ret;
	}

	/**
	 * Gives 207 only for EN1004M; every other value, null included, gets 164.
	 */
	public static int getMedia(String devType) {
		int ret = 164;
		if (devType != null && !devType.equals("")) {
			if (devType.equalsIgnoreCase("EN1004M")) {
				ret = 207;
			} else if (devType.equalsIgnoreCase("EN1007M")) {
				ret = 164;
			} else if (devType.equalsIgnoreCase("EN1007T")) {
				ret = 164;
			} else if (devType.equalsIgnoreCase("EN1007N")) {
				ret = 164;
			} else if (devType.equalsIgnoreCase("EN1008")) {
				ret = 164;
			} else if (devType.equalsIgnoreCase("EN1005")) {
				ret = 164;
			}
		}

		return ret;
	}

	/**
	 * Gives 92 only for EN1005; every other value, null included, gets 187.
	 */
	public static int getApps(String devType) {
		int ret = 187;
		if (devType != null && !devType.equals("")) {
			if (!devType.equalsIgnoreCase("EN1004M")) {
				if (devType.equalsIgnoreCase("EN1007M")) {
					ret = 187;
				} else if (devType.equalsIgnoreCase("EN1007T")) {
					ret = 187;
				} else if (devType.equalsIgnoreCase("EN1007N")) {
					ret = 187;
				} else if (devType.equalsIgnoreCase("EN1008")) {
					ret = 187;
				} else if (devType.equalsIgnoreCase("EN1005")) {
					ret = 92;
                } else {
					ret = 187;
                }
			}
		}

		return ret;
	}

	/**
	 * Ignores the type and always returns 28.
	 */
	public static int getPadEnterButton(String devType) {
		return 28;
	}
}
