/*
 * Empty JCommonService subclass, started by JPushReceiver when JPush connects.
 */
package com.dratavia.abc.jpush;

import cn.jpush.android.service.JCommonService;


public final class JPushService extends JCommonService {
}
