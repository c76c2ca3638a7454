/*
 * LruCache that weighs each entry by the UTF-8 byte length of its value, so its capacity is a byte
 * budget rather than an entry count.
 */
package com.dratavia.abc.cache;

import android.util.LruCache;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class LruByteSizer extends LruCache {
   final int maxSize;

   @Override
   public int sizeOf(Object key, Object value) {
      // Keys and values must be Strings, and the key adds nothing to the weight.
      return this.byteSize((String)key, (String)value);
   }

   /**
    * For example, the value "héllo" weighs 6, because é takes two bytes in UTF-8.
    */
   protected int byteSize(String key, String value) {
      int length;
      try {
         // Never taken; keeps the checked catch below legal.
         if(false) {
            throw (UnsupportedEncodingException)null;
         }

         Charset charset = Charset.forName("UTF-8");
         byte[] bytes = value.getBytes(charset);
         length = bytes.length;
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         byte[] bytes = value.getBytes(Charsets.UTF_8);
         length = bytes.length;
      }

      return length;
   }

   /**
    * Only size reaches LruCache as the capacity; maxSize is stored but not read here.
    */
   LruByteSizer(int maxSize, int size) {
      super(size);
      this.maxSize = maxSize;
   }
}
