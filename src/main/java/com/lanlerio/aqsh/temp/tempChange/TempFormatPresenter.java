/*
 * Saves a temperature unit choice away from the main thread and reports the outcome to the view.
 * saveTempFormat writes the entry through the DAO on the IO scheduler. Then, on the main thread,
 * it either passes the entry's unit to finishActivity or shows a commit failure message.
 */
package com.lanlerio.aqsh.temp.tempChange;

import com.lanlerio.aqsh.cache.db.TempDao;
import com.lanlerio.aqsh.data.entity.TempEntry;
import com.lanlerio.aqsh.ui.common.core.BaseAction;
import com.lanlerio.aqsh.rx.BaseSubscriber;
import com.lanlerio.sekyo.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class TempFormatPresenter extends BaseAction<TempFormatView> implements TempFormatAction {

	private TempDao repository = new TempDao();

	TempFormatPresenter(TempFormatView view) {
		super(view);
	}

	@Override
	public void saveTempFormat(final TempEntry tempEntry) {
		// The empty string carries no data; it only marks that the DAO write returned, so onNext
		// can close the screen.
		Observable<String> observable = Observable.just(tempEntry).map(
				(Func1<TempEntry, String>) tempEntry1 -> {
					repository.saveTempFormat(tempEntry1);
					return "";
				});

		Subscription subscription = observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<String>() {
					@Override
					public void onNext(String s) {
						super.onNext(s);
						// Reads tempFormat from the entry when the result arrives, not when the
						// save was requested.
						mView.finishActivity(tempEntry.tempFormat);

					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mView.showShortMessage(R.string.commit_fail);
					}
				});
		registerSubscription("saveTempFormatChange", subscription);
	}
}
