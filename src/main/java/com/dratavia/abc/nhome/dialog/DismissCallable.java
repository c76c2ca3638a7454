package com.dratavia.abc.nhome.dialog;

import d.l_2;
import d.x;

import java.util.concurrent.Callable;

@l_2
final class DismissCallable<V> implements Callable {
   public static final DismissCallable INSTANCE = new DismissCallable();

   public final void invokeAction() {
   }

   @Override
   public Object call() {
      this.invokeAction();
      return x.a;
   }
}
