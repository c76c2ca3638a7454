package com.dratavia.abc.jpush;

import cn.jpush.android.service.JCommonService;

import d.Metadata;

/**
 * JCommonService subclass that JPushReceiver.onConnected starts once JPush reports a connection.
 */
@Metadata
public final class JPushService extends JCommonService {
}
