/*
 * Supplies a header's title, subtitle and HeaderItemInfo for a position, and binds a given
 * HeaderItemInfo.
 */
package com.dratavia.abc.nhome.decorations.group;

import com.dratavia.abc.bean.HeaderItemInfo;


public interface GroupHeaderProvider {
   String getHeaderTitle(int position);

   String getHeaderSubtitle(int position);

   HeaderItemInfo getHeaderItem(int position);

   void bindHeader(HeaderItemInfo headerInfo);
}
