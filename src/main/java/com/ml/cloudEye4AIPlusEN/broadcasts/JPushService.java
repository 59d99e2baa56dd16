/*
 * Subclasses the push library's common service and adds or overrides nothing.
 */
package com.ml.cloudEye4AIPlusEN.broadcasts;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
