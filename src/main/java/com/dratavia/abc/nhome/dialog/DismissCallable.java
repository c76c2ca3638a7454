package com.dratavia.abc.nhome.dialog;

import kotlin.Metadata;
import kotlin.Unit;

import java.util.concurrent.Callable;

@Metadata
final class DismissCallable<V> implements Callable {
   public static final DismissCallable INSTANCE = new DismissCallable();

   public final void invokeAction() {
   }

   @Override
   public Object call() {
      this.invokeAction();
      return Unit.INSTANCE;
   }
}
