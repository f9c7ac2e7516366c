/*
 * Holds the menu screen's display state as five BehaviorSubjects. Each setter pushes a value, and
 * each observe method returns its subject, so a new subscriber first gets the latest value and
 * then every later one. GoodboxMenuFragment subscribes to them in observeState, and its
 * MenuActionHandler receives the same instance.
 */
package garritor.goodbox.goodboxMenu.menu;

import rx.Observable;

import garritor.goodbox.goodboxMenu.view.menuPager.MenuPagerData;

public class MenuStateSubjects {
    /**
     * Created without an initial value, so subscribers get nothing until the first setter call.
     */
    rx.subjects.BehaviorSubject<Boolean> progressSubject = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<MenuPagerData> pagerSubject = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<MenuError> errorSubject = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<Boolean> errorVisibleSubject = rx.subjects.BehaviorSubject.create();
    rx.subjects.BehaviorSubject<String> closingInfoSubject = rx.subjects.BehaviorSubject.create();

    public MenuStateSubjects() {
    }

    public void setLoading(boolean loading) {
        progressSubject.onNext(loading);
    }

    public void setPager(MenuPagerData pager) {
        pagerSubject.onNext(pager);
    }

    public Observable<Boolean> observeLoading() {
        return  progressSubject;
    }

    public Observable<MenuPagerData> observePager() {
        return pagerSubject;
    }

    public Observable<MenuError> observeError() {
        return errorSubject;
    }

    /**
     * Null can be pushed; the fragment ignores null errors.
     */
    public void setError(MenuError error) {
        errorSubject.onNext(error);
    }

    public void setErrorVisible(boolean isVisible) {
        errorVisibleSubject.onNext(isVisible);
    }

    public Observable<Boolean> observeErrorVisible() {
        return errorVisibleSubject;
    }

    /**
     * Returns the subject itself rather than an Observable, so callers can also push values into
     * it.
     */
    public rx.subjects.BehaviorSubject<String> observeClosingInfo() {
        return closingInfoSubject;
    }

    /**
     * Null or empty text makes the fragment hide the closing notice.
     */
    public void setClosingInfo( String type ) {
        closingInfoSubject.onNext(type);
    }
}
