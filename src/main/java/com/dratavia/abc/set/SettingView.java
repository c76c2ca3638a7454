/*
 * View contract for the settings screen, which receives the settings info and the user to display.
 */
package com.dratavia.abc.set;

import com.dratavia.abc.Marker;
import com.dratavia.abc.bean.SettingInfo;
import com.dratavia.abc.bean.User;


public interface SettingView extends Marker {

    void showSettingInfo(SettingInfo settingInfo);

    void showUser(User user);

}
