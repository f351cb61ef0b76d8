package com.talnemex.libcommonutils.consts;

/**
 * Base of the app's {@code Const}: string keys shared with the common library. The app's own keys
 * are in {@code com.talnemex.app.Const}; no code of this app reads one from here.
 */
public class CommonConst {
}
