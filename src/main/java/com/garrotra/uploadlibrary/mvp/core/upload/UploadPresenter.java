package com.garrotra.uploadlibrary.mvp.core.upload;

import com.norrolio.arad.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.AsyncSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads sources one task each through the model's UploadCallback, tells the view how each
 * ends, and lets callers wait for a list of sources (waitUploadComplete).
 * <p>
 * A source is one task: upload() of a running or finished source does nothing, of a failed one
 * retries it. Sources are matched with equals (no hashing: a source may change in doOnPreUpload).
 * All task state is kept on the main thread.
 */
public abstract class UploadPresenter<V extends UploadView<T, S>, M extends UploadCallback<T, S>, T, S>
        extends BasePresenter<V, M> {

    private final List<Task> tasks = new ArrayList<>();

    public void upload(T source) {
        Task task = find(source);
        if (task == null || task.response != null && task.response.status == UploadStatus.STATUS_ERROR) {
            start(source);
        }
    }

    public void upload(List<T> sources) {
        for (T source : sources) {
            upload(source);
        }
    }

    /**
     * Cancels the source's upload and forgets it; a wait on it drops the source.
     */
    public void removeTask(T source) {
        Task task = find(source);
        if (task != null) {
            tasks.remove(task);
            task.disposable.dispose();
            task.finish(new UploadResponse<T, S>(source, null, UploadStatus.STATUS_CANCEL, null));
        }
    }

    public void removeTasks(List<T> sources) {
        for (T source : sources) {
            removeTask(source);
        }
    }

    /**
     * Waits until the upload of each source has ended (a source never uploaded starts now), then
     * emits the successful responses in the order of sources. Fails with UploadException holding
     * the failed sources if any failed; removed sources are left out.
     */
    public Observable<List<UploadResponse<T, S>>> waitUploadComplete(final List<T> sources) {
        return Observable.defer(() -> {
            List<Observable<UploadResponse<T, S>>> waits = new ArrayList<>();
            for (T source : sources) {
                Task task = find(source);
                if (task == null) {
                    task = start(source);
                }
                waits.add(task.done);
            }
            return Observable.concat(waits)
                    .toList()
                    .toObservable()
                    .flatMap(responses -> {
                        List<UploadResponse<T, S>> ok = new ArrayList<>();
                        List<T> failed = new ArrayList<>();
                        for (UploadResponse<T, S> response : responses) {
                            if (response.status == UploadStatus.STATUS_OK) {
                                ok.add(response);
                            } else if (response.status == UploadStatus.STATUS_ERROR) {
                                failed.add(response.source);
                            }
                        }
                        return failed.isEmpty() ? Observable.just(ok) : Observable.<List<UploadResponse<T, S>>>error(new UploadException(failed));
                    });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Task task : tasks) {
            task.disposable.dispose();
        }
        tasks.clear();
    }

    private Task find(T source) {
        for (Task task : tasks) {
            if (task.source.equals(source)) {
                return task;
            }
        }
        return null;
    }

    private Task start(final T source) {
        final Task task = new Task(source);
        Task old = find(source);
        if (old != null) {
            tasks.set(tasks.indexOf(old), task);
        } else {
            tasks.add(task);
        }
        if (mView != null) {
            mView.beforeUpload(source);
        }
        task.disposable = mModel.getPreUploadParams()
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(params -> {
                    mModel.doOnPreUpload(source);
                    return mModel.onUpload(source, params);
                })
                .lastOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    task.finish(new UploadResponse<>(source, result, UploadStatus.STATUS_OK, null));
                    if (mView != null) {
                        mView.onUploadSuccess(source, result);
                    }
                    onTaskEnd();
                }, error -> {
                    task.finish(new UploadResponse<T, S>(source, null, UploadStatus.STATUS_ERROR, error));
                    if (mView != null) {
                        mView.onUploadFailed(source, error);
                    }
                    onTaskEnd();
                });
        return task;
    }

    /**
     * When no task runs any more, the view gets the outcome of them all.
     */
    private void onTaskEnd() {
        List<UploadResponse<T, S>> complete = new ArrayList<>();
        List<T> failed = new ArrayList<>();
        for (Task task : tasks) {
            if (task.response == null) {
                return;
            }
            if (task.response.status == UploadStatus.STATUS_OK) {
                complete.add(task.response);
            } else {
                failed.add(task.response.source);
            }
        }
        if (mView != null) {
            mView.onUploadComplete(complete, failed);
        }
    }

    private class Task {
        /**
         * Emits the task's response once it has ended, also to later subscribers.
         */
        final AsyncSubject<UploadResponse<T, S>> done = AsyncSubject.create();
        final T source;
        Disposable disposable;
        UploadResponse<T, S> response;

        Task(T source) {
            this.source = source;
        }

        void finish(UploadResponse<T, S> response) {
            if (this.response == null) {
                this.response = response;
                done.onNext(response);
                done.onComplete();
            }
        }
    }
}
