/*
 * Shows a tappable list of countries with their dial codes in a RecyclerView and passes the chosen
 * one back to the login screen that hosts it. initData takes the list that a NewLoginActivity host
 * has already cached. Without one, it checks the network and either shows a no-network label or
 * fetches the codes off the main thread and builds the list when the reply arrives. A tapped row
 * gives its position to a click function that reads the country, code and pattern from
 * countryItems. applySelection then pushes them to the host, to shared preferences and to the
 * listener, and navigates back. The static accessors give the anonymous inner classes access to
 * the private list.
 */
package com.dratavia.abc.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.orhanobut.logger.Logger;
import com.dratavia.abc.AppConfig;
import com.dratavia.abc.BaseFragment;
import com.dratavia.abc.Presenter;
import com.dratavia.abc.bean.CountryCodeResult;
import com.dratavia.abc.bean.CountryCodeResultItems;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ToastKt;
import com.dratavia.abc.nlogin.AuthCallback;
import com.dratavia.abc.nlogin.NewLoginActivity;
import com.dratavia.abc.utils.JsonWrapper;
import com.dratavia.abc.utils.NetworkUtil;
import com.dratavia.abc.utils.SharedPrefs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class CountryFragment extends BaseFragment<Presenter, NewLoginActivity> implements AuthCallback {
   /**
    * Stays null until it is filled from the host's cache or from a reply with code 200; the click
    * handlers and the adapter call throwNpe when they find it null.
    */
   private List<CountryCodeResultItems> countryItems;
   /**
    * Maps a view id to the View found under the fragment's root; it is created on first lookup.
    */
   private HashMap viewCache;

   public static final List getCountryItems(CountryFragment fragment) {
      return fragment.countryItems;
   }

   public static final void selectCountry(CountryFragment fragment, String country, String code, String regex) {
      fragment.applySelection(country, code, regex);
   }

   public static final void setCountryItems(CountryFragment fragment, List items) {
      fragment.countryItems = items;
   }

   /**
    * A miss calls findViewById on the root view and stores the result, so later calls skip the
    * lookup; before the fragment has a view it returns null and stores nothing.
    */
   public View _$_findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         View root = this.getView();
         if(root == null) {
            return null;
         }

         view = root.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public void _$_clearFindViewByIdCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public Presenter createPresenter() {
      // This page works without a presenter, so it returns null.
      return (Presenter)null;
   }

   @Override
   public void initData() {
      NewLoginActivity activity = this.newLoginHost();
      List<CountryCodeResultItems> cachedItems = null;
      if(activity != null) {
         cachedItems = activity.getCountryCodes();
      }

      // A list already cached on the host skips the network check and the request entirely.
      if(cachedItems == null) {
         Context context = this.getContext();
         if(context == null) {
            Intrinsics.throwNpe();
         }

         Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
         // Each entry in the availability list reports whether a network is available, and one
         // true entry is enough to count as online.
         Boolean[] availability = NetworkUtil.getActiveNetworkAvailability(context).toArray(new Boolean[0]);
         int length = availability.length;
         int index = 0;

         // Offline when no entry reports an available network
         boolean offline;
         // For example, [false, true] stops at index 1 with offline false, and an empty list falls
         // through to offline true.
         while(true) {
            if(index >= length) {
               offline = true;
               break;
            }

            if(availability[index].booleanValue()) {
               offline = false;
               break;
            }

            ++index;
         }

         if(offline) {
            // When offline, only the no-network label is shown and the RecyclerView gets no
            // adapter.
            TextView noNetView = (TextView)this._$_findCachedViewById(com.dratavia.abc.R.id.logincountry_nonet);
            Intrinsics.checkExpressionValueIsNotNull(noNetView, "logincountry_nonet");
            ExtensionsKt.show((View)noNetView);
         } else {
            // Runs on the main thread because of observeOn. The reply is logged first, and only
            // code 200 stores the items and builds the list; any other code leaves the page
            // unchanged.
            Consumer onResult = (Consumer)(new Consumer<CountryCodeResult>() {
               @Override
               public final void accept(CountryCodeResult countryCodeResult) {
                  Logger.d(AppConfig.getGson().toJson(countryCodeResult));
                  if(countryCodeResult.getCode() == 200) {
                     CountryFragment.setCountryItems(CountryFragment.this, countryCodeResult.getData().getItems());
                     RecyclerView recyclerView = (RecyclerView)CountryFragment.this._$_findCachedViewById(com.dratavia.abc.R.id.logincountry_rv);
                     Intrinsics.checkExpressionValueIsNotNull(recyclerView, "logincountry_rv");
                     LinearLayoutManager layoutManager = new LinearLayoutManager(CountryFragment.this.getContext());
                     recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
                     Context adapterContext = CountryFragment.this.getContext();
                     if(adapterContext == null) {
                        Intrinsics.throwNpe();
                     }

                     Intrinsics.checkExpressionValueIsNotNull(adapterContext, "context!!");
                     List items = CountryFragment.getCountryItems(CountryFragment.this);
                     // Reads countryItems again at click time rather than capturing the list, so a
                     // click uses whatever list the fragment holds then.
                     Function1 onItemClick = (Function1)(new Function1() {
                        public Object invoke(Object position) {
                           this.handleClick(((Number)position).intValue());
                           return Unit.INSTANCE;
                        }

                        public final void handleClick(int position) {
                           CountryFragment fragment = CountryFragment.this;
                           List clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
                           if(clickedItems == null) {
                              Intrinsics.throwNpe();
                           }

                           String country = ((CountryCodeResultItems)clickedItems.get(position)).getCountry();
                           clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
                           if(clickedItems == null) {
                              Intrinsics.throwNpe();
                           }

                           String code = ((CountryCodeResultItems)clickedItems.get(position)).getCode();
                           clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
                           if(clickedItems == null) {
                              Intrinsics.throwNpe();
                           }

                           CountryFragment.selectCountry(fragment, country, code, ((CountryCodeResultItems)clickedItems.get(position)).getPreg());
                        }
                     });
                     CountryFragment.CountryAdapter adapter = new CountryFragment.CountryAdapter(adapterContext, items, onItemClick);
                     RecyclerView adapterView = (RecyclerView)CountryFragment.this._$_findCachedViewById(com.dratavia.abc.R.id.logincountry_rv);
                     Intrinsics.checkExpressionValueIsNotNull(adapterView, "logincountry_rv");
                     adapterView.setAdapter((RecyclerView.Adapter)adapter);
                     List loadedItems = CountryFragment.getCountryItems(CountryFragment.this);
                     if(loadedItems == null) {
                        Intrinsics.throwNpe();
                     }

                     adapter.setItemCount(loadedItems.size());
                  }

               }
            });
            // Shows a toast with the message taken from the error; requireContext throws if the
            // fragment is no longer attached.
            Consumer onError = (Consumer)(new Consumer<Throwable>() {
               @Override
               public final void accept(Throwable error) {
                  CountryFragment fragment = CountryFragment.this;
                  Intrinsics.checkExpressionValueIsNotNull(error, "it");
                  ToastKt.showToast(fragment.requireContext(), ExtensionsKt.getErrorMessage(error));
               }
            });
            // The request runs on the io scheduler and delivers on the main thread, and its
            // Disposable is added to the bag returned by getDisposables.
            ExtensionsKt.addToDisposeBag(AppConfig.getApi().fetchCountryCodes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(onResult, onError), getDisposables());
            List<CountryCodeResultItems> loadedItems = this.countryItems;
            if(loadedItems != null) {
               NewLoginActivity loginActivity = this.newLoginHost();
               if(loginActivity != null) {
                  loginActivity.setCountryCodes(this.countryItems);
               }
            }
         }
      } else {
         // Cached branch: reads the host's list again and makes it the fragment's list before
         // building the RecyclerView.
         NewLoginActivity loginActivity;
         if((loginActivity = this.newLoginHost()) != null) {
            cachedItems = loginActivity.getCountryCodes();
         } else {
            cachedItems = null;
         }

         this.countryItems = cachedItems;
         RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(com.dratavia.abc.R.id.logincountry_rv);
         Intrinsics.checkExpressionValueIsNotNull(recyclerView, "logincountry_rv");
         // The layout manager is set before the adapter so that the RecyclerView can lay out rows
         // as soon as it has data.
         LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
         recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
         Context adapterContext = this.getContext();
         if(adapterContext == null) {
            Intrinsics.throwNpe();
         }

         Intrinsics.checkExpressionValueIsNotNull(adapterContext, "context!!");
         final List<CountryCodeResultItems> items = this.countryItems;
         // Same click handler as in the network branch: the position picks the country, the code
         // and the pattern from the current list.
         final Function1 onItemClick = (Function1)(new Function1() {
            public Object invoke(Object position) {
               this.handleClick(((Number)position).intValue());
               return Unit.INSTANCE;
            }

            public final void handleClick(int position) {
               CountryFragment fragment = CountryFragment.this;
               List clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
               if(clickedItems == null) {
                  Intrinsics.throwNpe();
               }

               String country = ((CountryCodeResultItems)clickedItems.get(position)).getCountry();
               clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
               if(clickedItems == null) {
                  Intrinsics.throwNpe();
               }

               String code = ((CountryCodeResultItems)clickedItems.get(position)).getCode();
               clickedItems = CountryFragment.getCountryItems(CountryFragment.this);
               if(clickedItems == null) {
                  Intrinsics.throwNpe();
               }

               CountryFragment.selectCountry(fragment, country, code, ((CountryCodeResultItems)clickedItems.get(position)).getPreg());
            }
         });
         CountryFragment.CountryAdapter adapter = new CountryFragment.CountryAdapter(adapterContext, items, onItemClick);
         RecyclerView adapterView = (RecyclerView)this._$_findCachedViewById(com.dratavia.abc.R.id.logincountry_rv);
         Intrinsics.checkExpressionValueIsNotNull(adapterView, "logincountry_rv");
         adapterView.setAdapter((RecyclerView.Adapter)adapter);
         List<CountryCodeResultItems> currentItems = this.countryItems;
         if(currentItems == null) {
            Intrinsics.throwNpe();
         }

         adapter.setItemCount(currentItems.size());
      }

   }

   @Override
   public void initViews() {}

   @Override
   public void onFailure() {
      AuthCallback.DefaultImpls.onSuccess(this);
   }

   @Override
   public void onSuccess() {
      AuthCallback.DefaultImpls.onFailure(this);
      // Null when the fragment has no view yet, in which case nothing is shown.
      ConstraintLayout container = (ConstraintLayout)this._$_findCachedViewById(com.dratavia.abc.R.id.container);
      if(container != null) {
         ExtensionsKt.show((View)container);
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Clearing the cache after the view is destroyed keeps lookups from returning views of the
      // old hierarchy once the view is created again.
      this._$_clearFindViewByIdCache();
   }

   /** The host when it is the new login screen (the older LoginActivity hosts this page too, through showFragment). */
   private NewLoginActivity newLoginHost() {
      return this.getActivity() instanceof NewLoginActivity ? (NewLoginActivity) this.getActivity() : null;
   }

   /**
    * Each host setter runs only when the host is a NewLoginActivity; the host gets the code with a
    * leading '+', while preferences and the listener get it without one.
    */
   private final void applySelection(String country, String code, String regex) {
      NewLoginActivity countryActivity = this.newLoginHost();
      if(countryActivity != null) {
         countryActivity.setCountry(country);
      }

      NewLoginActivity codeActivity = this.newLoginHost();
      if(codeActivity != null) {
         codeActivity.setCountryCode('+' + code);
      }

      NewLoginActivity regexActivity = this.newLoginHost();
      if(regexActivity != null) {
         regexActivity.setPhoneRegex(regex);
      }

      // Stored as one string joined by '&': country "France" with code "33" and pattern "p"
      // becomes "France&33&p".
      SharedPrefs.put("country", country + '&' + code + '&' + regex);
      Function1<JsonWrapper, Unit> listener = this.getListener();
      if(listener != null) {
         // The listener gets the country and the bare code under the keys country and countryCode;
         // what it returns is not used.
         Unit result = listener.invoke((new JsonWrapper()).put2("country", country).put2("countryCode", code));
      }

      // Goes back through whichever host type is present; with neither host, the page stays where
      // it is.
      NewLoginActivity backActivity = this.newLoginHost();
      if(backActivity != null) {
         backActivity.goBack();
      } else if(this.getActivity() instanceof LoginActivity) {
         ((LoginActivity) this.getActivity()).goBack();
      }

   }

   /**
    * Binds each item to a row that shows the country name and a "+code" label, and reports a tap
    * as the row's position through onItemClick.
    */
   public static final class CountryAdapter extends RecyclerView.Adapter {
      private final Context context;
      private final List<CountryCodeResultItems> items;
      private int itemCount;
      private final Function1<Integer, Unit> onItemClick;

      public CountryAdapter(Context context, List<CountryCodeResultItems> items, Function1<? super Integer, Unit> onItemClick) {
         super();
         Intrinsics.checkParameterIsNotNull(context, "context");
         // onItemClick must not be null; the check reports it under the name "goto".
         Intrinsics.checkParameterIsNotNull(onItemClick, "goto");
         this.context = context;
         this.items = items;
         this.onItemClick = (Function1<Integer, Unit>)onItemClick;
      }

      public CountryFragment.CountryAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
         Intrinsics.checkParameterIsNotNull(parent, "parent");
         // attachToRoot is false because the RecyclerView attaches the row itself.
         View view = LayoutInflater.from(this.context).inflate(com.dratavia.abc.R.layout.fragment_country_item, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         return new CountryFragment.CountryAdapter.ViewHolder(view);
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return (RecyclerView.ViewHolder)this.createItemViewHolder(parent, viewType);
      }

      public final Function1<Integer, Unit> getOnItemClick() {
         return this.onItemClick;
      }

      @Override
      public int getItemCount() {
         List<CountryCodeResultItems> currentItems = this.items;
         if(currentItems == null) {
            Intrinsics.throwNpe();
         }

         return currentItems.size();
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         this.bindItemViewHolder((CountryFragment.CountryAdapter.ViewHolder)holder, position);
      }

      /**
       * The code text always starts with '+', so code "44" shows as "+44".
       */
      public void bindItemViewHolder(CountryFragment.CountryAdapter.ViewHolder holder, final int position) {
         Intrinsics.checkParameterIsNotNull(holder, "holder");
         TextView countryView = holder.getCountryView();
         Intrinsics.checkExpressionValueIsNotNull(countryView, "holder.tv_country");
         String code = null;
         CountryCodeResultItems countryItem = this.items != null ? this.items.get(position) : null;
         String country;
         if(countryItem != null) {
            country = countryItem.getCountry();
         } else {
            country = null;
         }

         countryView.setText((CharSequence)country);
         TextView codeView = holder.getCodeView();
         Intrinsics.checkExpressionValueIsNotNull(codeView, "holder.tv_code");
         StringBuilder builder = new StringBuilder();
         CountryCodeResultItems codeItem = this.items != null ? this.items.get(position) : null;
         if(codeItem != null) {
            code = codeItem.getCode();
         }

         codeView.setText((CharSequence)builder.append('+').append(code).toString());
         // The listener captures the position at bind time and passes it, boxed, to onItemClick on
         // each tap.
         holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               CountryFragment.CountryAdapter.this.getOnItemClick().invoke(Integer.valueOf(position));
            }
         }));
      }

      public final void setItemCount(int itemCount) {
         this.itemCount = itemCount;
      }

      /**
       * Looks up the two TextViews of a row once, when the row is created, so that binding does
       * not search the row again.
       */
      public static final class ViewHolder extends RecyclerView.ViewHolder {
         private final TextView codeView;
         private final TextView countryView;

         public ViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.countryView = (TextView)itemView.findViewById(com.dratavia.abc.R.id.login_country_tv);
            this.codeView = (TextView)itemView.findViewById(com.dratavia.abc.R.id.login_code_tv);
         }

         public final TextView getCodeView() {
            return this.codeView;
         }

         public final TextView getCountryView() {
            return this.countryView;
         }
      }
   }
}
