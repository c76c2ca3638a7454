package com.dratavia.abc.nhome.dialog;

import d.f.a.a_2;
import d.f.b.l;
import d.l_2;
import d.x;

@l_2
final class DismissFunction extends l implements a_2 {
   public static final DismissFunction INSTANCE = new DismissFunction();

   DismissFunction() {
      super(0);
   }

   public final void invokeAction() {
   }

   @Override
   public Object invoke() {
      this.invokeAction();
      return x.a;
   }
}
