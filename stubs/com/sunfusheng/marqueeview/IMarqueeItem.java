// Stand-in for the MarqueeView library's item interface (com.sunfusheng:marqueeview is not served by Maven Central):
// an item that a marquee shows gives its text through marqueeMessage().
package com.sunfusheng.marqueeview;

public interface IMarqueeItem {
    CharSequence marqueeMessage();
}
