/*
 * Fills avatar views, file thumbnails and image byte conversions for the UI. Avatar setters
 * choose, per person or group, one of three things: a photo bitmap, initials from
 * generateInitialsFromName, or a generic drawable. Several multi-person variants clear the
 * MultiImageView first, add one entry per shown person, then set the image count to the number
 * shown. One variant decodes on AVATAR_SCHEDULER and hands each result to the main thread as a
 * Bitmap, an initials String, a marker String or an Integer count. setThumbnail maps a normalized
 * MIME type to either a Glide load of the file or a fixed icon, and the convert methods re-encode
 * bitmaps as PNG or JPEG bytes or a file.
 */
package com.norlerel.ucc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.MimeTypeFilter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.interactor.login.UserProfile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Static-only helper; the private constructor below prevents instances.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /**
     * Fixed pool of ten threads named Sched-A-0, Sched-A-1 and so on, used by the Rx-based
     * setAvatar so photo decoding never runs on the main thread.
     */
    private static final Scheduler AVATAR_SCHEDULER = Schedulers.from(Executors.newFixedThreadPool(10, new ThreadFactoryBuilder().setNameFormat("Sched-A-%d").build()));

    private ImageUtils() {
        // hidden
    }

    /**
     * Replaces whatever the view held with one bitmap; clear() first drops earlier images or
     * initials, and the image count is not touched.
     */
    public static void setAvatar(MultiImageView avatarView, Bitmap avatar) {
        avatarView.clear();
        avatarView.setImageBitmap(avatar);
    }

    /**
     * Picks one of three sources. An empty avatar yields initials or the unknown drawable, an
     * http, content or data: string goes through Glide, and anything else is taken as a local file
     * path. Anonymous display names are blanked first, so they land in the unknown-avatar case
     * instead of producing an initial such as 'A'.
     */
    public static void setAvatar(MultiImageView avatarView, String avatar, String name) {
        Context context = avatarView.getContext();
        if (name != null && (name.equals(context.getResources().getString(R.string.call_log_anonymous_name)) ||
                name.equals(context.getResources().getString(R.string.anonymous)))) {
            name = "";
        }
        avatarView.clear();
        // Built before the branch but used only by the Glide loads; its error drawable matches the
        // empty-avatar fallback below.
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_avatar_unknown_new).circleCrop();
        if (context == null) {
            return;
        }
        try {
            // Cancels any pending Glide request on this view, so a late earlier load cannot
            // overwrite the new avatar; failures here are only logged.
            Glide.with(context).clear(avatarView);
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "setAvatar(): Error clearing avatar: ", ex);
        }
        if (StringUtils.isEmpty(avatar)) {
            // A name starting with a digit or symbol, e.g. '+4912', gets the unknown drawable
            // rather than initials.
            if (TextUtils.isEmpty(name) || (!Character.isLetter(name.charAt(0)))) {
                avatarView.setImageCount(0);
                try {
                    avatarView.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_avatar_unknown_new), true);
                } catch (Exception ex) {
                    FileLogUtils.e(TAG, "setAvatar(): Error setting unknown avatar: ", ex);
                }
            } else {
                avatarView.setImageCount(1);
                avatarView.addInitials(generateInitialsFromName(name));
            }
        }
        else if (avatar.startsWith("http") || avatar.startsWith("content") || avatar.startsWith("data:")) {
            if (avatar.contains("contacts") && avatar.endsWith("/photo")) {
                // Strip the trailing "/photo" segment from contact photo URIs.
                avatar = avatar.replace("/photo", "");
            }
            try {
                if (avatar.startsWith("data:")) {
                    Bitmap bitmap = decodeBase64String(avatar);
                    Glide.with(context).load(bitmap).apply(requestOptions).into(avatarView);
                }
                else {
                    // A URL ending in '$value' is not loaded at all; the name's initials are shown
                    // instead.
                    if (avatar.endsWith("$value")) {
                        avatarView.addInitials(generateInitialsFromName(name));
                    }
                    else {
                        // For a URL, File.lastModified() of a path that does not exist is 0, so
                        // the signature stays constant. For a real file it changes whenever the
                        // file is rewritten, which makes Glide's RESOURCE disk cache miss and
                        // reload the new picture.
                        File avatarFile = new File(avatar);
                        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .signature(new ObjectKey(String.valueOf(avatarFile.lastModified())));
                        // Glide fetches http and content sources itself and circle-crops the
                        // result; any failure falls back to ic_avatar_unknown_new.
                        Glide.with(context).load(avatar).apply(requestOptions).into(avatarView);
                    }

                }
            } catch (Exception ex) {
                FileLogUtils.e(TAG, "setAvatar(): Error setting avatar: ", ex);
            }
        } else {
            if (avatar.startsWith("data:")) {
                avatarView.addImage(decodeBase64String(avatar), false);
            } else {
                File avatarFile = new File(avatar);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .signature(new ObjectKey(String.valueOf(avatarFile.lastModified())));
                Glide.with(context).load(Uri.fromFile(avatarFile)).
                        apply(requestOptions).into(avatarView);
            }
            avatarView.setImageCount(1);
        }
    }

    /**
     * Takes the text after the first comma of a data URI, e.g. 'data:image/png;base64,<payload>'
     * is decoded from '<payload>'. Without a comma, indexOf gives -1, so the whole string is
     * decoded. Invalid Base64 makes Base64.decode throw IllegalArgumentException, and bytes that
     * are not an image make BitmapFactory return null.
     */
    private static Bitmap decodeBase64String(String avatar) {
        int indexOfBase64 = avatar.indexOf(',');
        byte[] avatarBytes = Base64.decode(avatar.substring(indexOfBase64 + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
    }

    /**
     * Loads any URI Glide accepts, circle-cropped, with the generic contact drawable on error;
     * unlike the string variant it does not call avatarView.clear().
     */
    public static void setAvatar(MultiImageView avatarView, Uri avatarUri) {
        Context context = avatarView.getContext();
        if (context == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.contact).circleCrop();
        Glide.with(context).clear(avatarView);
        Glide.with(context).load(avatarUri).apply(requestOptions).into(avatarView);
    }

    /**
     * A null array leaves the view unchanged. Otherwise the bytes are decoded here on the calling
     * thread and the bitmap is handed to Glide for circle cropping.
     */
    public static void setAvatar(MultiImageView avatarView, byte[] avatar) {
        Context context = avatarView.getContext();
        if (context == null) {
            return;
        }
        if (avatar != null) {
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.contact).circleCrop();
            Bitmap bitmap = BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
            Glide.with(context).clear(avatarView);
            Glide.with(context).load(bitmap).apply(requestOptions).into(avatarView);
        }
    }

    /**
     * Synchronous participant variant: MediaStore reads each photo URI on the calling thread, so
     * the call blocks until every photo has been decoded.
     */
    public static void setAvatar(@NonNull Context context, @NonNull MultiImageView convAvatar, List<Participant> people, Boolean hideMyself) {
        convAvatar.clear();
        if (people != null && !people.isEmpty()) {
            int selfRemovedIndex = 0;
            for (Participant person : people) {
                // The own line is skipped only when the list holds other people, so a one-person
                // list still shows it; selfRemovedIndex counts the skips for the final count.
                if (hideMyself && person.isOwnLine() && people.size() != 1) {
                    selfRemovedIndex++;
                    continue;
                }

                String name = person.getNameOrUri(true);
                long lookUpKey = person.getContactId();
                Bitmap bitmap = null;
                // A permission or I/O failure on the photo leaves bitmap null, so the person falls
                // through to initials or the drawable.
                if (!TextUtils.isEmpty(person.getPhotoUri())) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(person.getPhotoUri()));
                    } catch (SecurityException e) {
                        FileLogUtils.e(TAG, "setAvatar() permission denied. photoUri=" + person.getPhotoUri());
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "setAvatar(): Error setting avatar: ", e);
                    }
                }
                if (bitmap != null) {
                    //Add the photo
                    convAvatar.addImage(bitmap, false);
                }
                else if (lookUpKey > 0) {
                    // A known contact (positive contact id) gets initials even when the name
                    // starts with a digit or symbol, unlike the next branch.
                    convAvatar.addInitials(generateInitialsFromName(name));
                    convAvatar.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                    //Add the initials letters
                    convAvatar.addInitials(generateInitialsFromName(name));
                    convAvatar.setVisibility(View.VISIBLE);
                } else {
                    convAvatar.setVisibility(View.VISIBLE);
                    convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                }
            }
            // Example: three participants including the own line, with hideMyself set, give 3 - 1
            // = 2 shown.
            convAvatar.setImageCount(people.size()-selfRemovedIndex);
        }
    }

    /**
     * Asynchronous variant. The ObservableOnSubscribe runs on AVATAR_SCHEDULER, decoding group
     * files and participant photos and emitting each result. The observer applies the results to
     * miv on the main thread in emission order.
     */
    public static void setAvatar(@NonNull Context context, @NonNull MultiImageView miv, final List<Participant> people, final List<Group> Groups, Boolean hideMyself, boolean check) {
        miv.clear();
        Observable<Object> loadAvatarObservable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Counts groups plus participants, so the own-line test below compares against the
                // combined total.
                int newcount = 0;
                if (Groups != null && !Groups.isEmpty()) {
                    newcount += Groups.size();
                    for(Group group :Groups) {
                        Bitmap bitmap;
                        String photoPath = null;
                        // The thumbnail URI is preferred over the full photo URI; either is read
                        // as a file path by BitmapFactory.decodeFile.
                        if (!TextUtils.isEmpty(group.getPhotoThumbnailUri())) {
                            photoPath = group.getPhotoThumbnailUri();
                        } else if (!TextUtils.isEmpty(group.getPhotoUri())) {
                            photoPath = group.getPhotoUri();
                        }
                        if (!TextUtils.isEmpty(photoPath)) {
                            try {
                                bitmap = BitmapFactory.decodeFile(photoPath);
                                if (bitmap != null) {
                                    //Add the location avatar
                                    emitter.onNext(bitmap);
                                }
                            } catch (Exception e) {
                                FileLogUtils.e(TAG, "setAvatar(): Error decoding file: ", e);
                            }
                        } else {
                            // A group without a photo path emits its display name's initials, e.g.
                            // 'Team Alpha' gives 'TA', or 'AT' with last-name-first on.
                            emitter.onNext(generateInitialsFromName(group.getDisplayName()));
                        }
                    }
                }
                if (people != null && !people.isEmpty()) {
                    int selfRemovedIndex = 0;
                    newcount += people.size();
                    for (Participant person : people) {
                        // Unlike the synchronous participant-only variants, newcount already
                        // includes groups. With one group and only the own line, newcount is 2, so
                        // the own line is hidden.
                        if (person.isOwnLine() && newcount != 1 && hideMyself) {
                            selfRemovedIndex++;
                            continue;
                        }
                        Bitmap bitmap = null;
                        String name = person.getNameOrUri(true);
                        // Anonymous names, including URIs that Utils.isAnonymousUri flags, are
                        // blanked. Unless the person has a contact id, they then end in the
                        // default_line marker.
                        if(name!=null && (Utils.isAnonymousUri(name) || name.equals(context.getResources().getString(R.string.call_log_anonymous_name))
                                || name.equals(context.getResources().getString(R.string.anonymous)))){
                            name="";
                        }
                        long lookUpKey = person.getContactId();
                        if (!TextUtils.isEmpty(person.getPhotoUri())) {
                            try {
                                // getBitmap runs on the worker thread. OutOfMemoryError is caught
                                // along with exceptions, so one oversized photo falls back to
                                // initials instead of ending the stream.
                                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(person.getPhotoUri()));
                                if (bitmap != null) {
                                    //Add the photo avatar
                                    emitter.onNext(bitmap);
                                }
                            } catch (SecurityException e) {
                                FileLogUtils.e(TAG, "setAvatar() permission denied. photoUri=" + person.getPhotoUri());
                                if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                                    //Add the initials letters
                                    emitter.onNext(generateInitialsFromName(name));
                                } else {
                                    // The default_line resource string acts as a marker; onNext
                                    // compares against it and draws the contact drawable instead
                                    // of text.
                                    emitter.onNext(context.getResources().getString(R.string.default_line));
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                FileLogUtils.e(TAG, "setAvatar()", e);
                                if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                                    //Add the initials letters
                                    emitter.onNext(generateInitialsFromName(name));
                                } else {
                                    emitter.onNext(context.getResources().getString(R.string.default_line));
                                }
                            }
                        } else if (lookUpKey > 0) {
                            // A contact id alone is enough for initials here, even for a blanked
                            // name, which yields the empty string.
                            emitter.onNext(generateInitialsFromName(name));
                        } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                            //Add the initials letters
                            emitter.onNext(generateInitialsFromName(name));
                        } else {
                            emitter.onNext(context.getResources().getString(R.string.default_line));
                        }
                    }
                    // The Integer count is emitted last, after all images, and only when people is
                    // non-empty.
                    emitter.onNext(newcount - selfRemovedIndex);
                }
            }
        });

        DisposableObserver<Object> loadAvatarSubscriber = new DisposableObserver<Object>() {
            // Dispatches by runtime type: a Bitmap adds a photo, an Integer sets the count, and a
            // String is either the marker or initials.
            @Override public void onNext(Object object) {
                if (object instanceof Bitmap) {
                    miv.addImage((Bitmap)object, false);
                } else if (object instanceof Integer) {
                    // Arrives after every image because the count is emitted last.
                    miv.setImageCount((Integer)object);
                } else if (object instanceof String) {
                    String name = (String) object;
                    if (name.equals(context.getResources().getString(R.string.default_line))) {
                        miv.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                    } else {
                        miv.addInitials(name);
                    }
                }
            }

            @Override public void onComplete() {

            }

            @Override public void onError(Throwable e) {

            }
        };
        // Load on a worker pool, update the view on the main thread.
        loadAvatarObservable.subscribeOn(AVATAR_SCHEDULER)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadAvatarSubscriber);

    }

    /**
     * Synchronous variant that also shows groups. It hides the own line only when that line's URI
     * matches autoRegisteredNumber. The list is copied first, so iteration runs over the
     * participants as they were at entry.
     */
    public static void setAvatar(@NonNull Context context, @NonNull MultiImageView convAvatar, final List<Participant> people, final List<Group> Groups, Boolean hideMyself, final String autoRegisteredNumber) {
        List<Participant> participantList = people != null ? new ArrayList<>(people) : null;
        convAvatar.clear();
        int newcount = 0;
        if (Groups != null && !Groups.isEmpty()) {
            newcount += Groups.size();
            for(Group group :Groups) {
                Bitmap bitmap;
                String photoPath = null;
                if (!TextUtils.isEmpty(group.getPhotoThumbnailUri())) {
                    photoPath = group.getPhotoThumbnailUri();
                } else if (!TextUtils.isEmpty(group.getPhotoUri())) {
                    photoPath = group.getPhotoUri();
                }
                if (!TextUtils.isEmpty(photoPath)) {
                    try {
                        bitmap = BitmapFactory.decodeFile(photoPath);
                        if (bitmap != null) {
                            //Add the location avatar
                            convAvatar.addImage(bitmap, false);
                        }
                    } catch (Exception e) {
                        FileLogUtils.e(TAG, "setAvatar(): Error decoding file: ", e);
                    }
                } else {
                    convAvatar.addInitials(generateInitialsFromName(group.getDisplayName()));
                }
            }
        }
        if (participantList !=null && !participantList.isEmpty()) {
            int selfRemovedIndex = 0;
            newcount += participantList.size();
            for (Participant person : participantList) {
                boolean isOwnNumber = false;
                if(!StringUtils.isEmpty(person.getUri()) && !StringUtils.isEmpty(autoRegisteredNumber)) {
                    // Both numbers pass through NumberUtils.getMinMatch before equals, so the test
                    // compares that reduced form rather than the raw strings.
                    isOwnNumber = (NumberUtils.getInstance().getMinMatch(person.getUri()).equals(NumberUtils.getInstance().getMinMatch(autoRegisteredNumber)));
                }
                // All four conditions must hold. For example, with hideMyself true but an empty
                // autoRegisteredNumber, isOwnNumber stays false and the own line is shown.
                if (person.isOwnLine() && newcount != 1 && hideMyself && isOwnNumber) {
                    selfRemovedIndex++;
                    continue;
                }
                Bitmap bitmap = null;
                String name = person.getNameOrUri(true);
                if (name != null && (Utils.isAnonymousUri(name) || name.equals(context.getResources().getString(R.string.call_log_anonymous_name))
                        || name.equals(context.getResources().getString(R.string.anonymous)))) {
                    name = "";
                }
                long lookUpKey = person.getContactId();
                if (!TextUtils.isEmpty(person.getPhotoUri())) {
                    try {
                        // A SecurityException, an IOException or an OutOfMemoryError all fall back
                        // the same way: initials for a name starting with a letter, otherwise the
                        // contact drawable.
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(person.getPhotoUri()));
                        if (bitmap != null) {
                            //Add the photo avatar
                            convAvatar.addImage(bitmap, false);
                        }
                    } catch (SecurityException e) {
                        FileLogUtils.e(TAG, "setAvatar() permission denied. photoUri=" + person.getPhotoUri());
                        if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                            //Add the initials letters
                            convAvatar.addInitials(generateInitialsFromName(name));
                            convAvatar.setVisibility(View.VISIBLE);
                        } else {
                            convAvatar.setVisibility(View.VISIBLE);
                            convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                        }
                    } catch (IOException | OutOfMemoryError e) {
                        FileLogUtils.e(TAG, "setAvatar()", e);
                        if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                            //Add the initials letters
                            convAvatar.addInitials(generateInitialsFromName(name));
                            convAvatar.setVisibility(View.VISIBLE);
                        } else {
                            convAvatar.setVisibility(View.VISIBLE);
                            convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                        }
                    }
                } else if (lookUpKey > 0) {
                    // A contact whose name LineUtils treats as a number gets the contact drawable
                    // instead of a digit as initials.
                    if (!LineUtils.getInstance().isNumber(name)) {
                        convAvatar.addInitials(generateInitialsFromName(name));
                    } else {
                        convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                    }
                    convAvatar.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                    //Add the initials letters
                    convAvatar.addInitials(generateInitialsFromName(name));
                    convAvatar.setVisibility(View.VISIBLE);
                } else {
                    convAvatar.setVisibility(View.VISIBLE);
                    convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                }
            }
            // Example: two groups and three people with the own line hidden give 5 - 1 = 4.
            convAvatar.setImageCount(newcount - selfRemovedIndex);
        }
    }

    /**
     * A single participant is delegated to the string-based setAvatar, using the image URL and
     * display name. Several participants are drawn synchronously using getName(), and this method
     * raises the count itself only in the initials branch, through incrementImageCount.
     */
    public static void setAvatar(@NonNull Context context, @NonNull MultiImageView miv, List<ConferenceParticipant> conferenceParticipants){
        miv.clear();
        if((conferenceParticipants != null) && conferenceParticipants.size() == 1) {
            ConferenceParticipant person = conferenceParticipants.get(0);
            setAvatar(miv, person.getImageUrl(), person.getDisplayName());
        } else if (conferenceParticipants != null && !conferenceParticipants.isEmpty()) {
            for (ConferenceParticipant person : conferenceParticipants) {
                String name = person.getName();
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(person.getImageUrl())) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(person.getImageUrl()));
                    } catch (SecurityException e) {
                        FileLogUtils.e(TAG, "setAvatar() permission denied. photoUri=" + person.getImageUrl());
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "setAvatar()", e);
                    }
                }
                if (bitmap != null) {
                    //Add the photo
                    miv.addImage(bitmap, false);
                } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                    miv.incrementImageCount();
                    //Add the initials letters
                    miv.addInitials(generateInitialsFromName(name));
                    miv.setVisibility(View.VISIBLE);
                } else {
                    miv.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                    miv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Skips every participant that NumberUtils.isOwnUri matches against ownNumber, even when
     * nobody is left; a lone own participant yields a count of 0.
     */
    public static void setAvatar(@NonNull Context context, MultiImageView convAvatar, List<Participant> people, String ownNumber) {
        convAvatar.clear();
        if (people != null && !people.isEmpty()) {
            int selfRemovedIndex = 0;
            for (Participant person : people) {
                if (NumberUtils.getInstance().isOwnUri(person.getUri(), ownNumber)) {
                    selfRemovedIndex++;
                    continue;
                }
                String name = person.getNameOrUri(true);
                long lookUpKey = person.getContactId();
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(person.getPhotoUri())) {
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(person.getPhotoUri()));
                    } catch (SecurityException e) {
                        FileLogUtils.e(TAG, "setAvatar() permission denied. photoUri=" + person.getPhotoUri());
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "setAvatar(): " + e);
                    }
                }
                if (bitmap != null) {
                    //Add the photo
                    convAvatar.addImage(bitmap, false);
                } else if (lookUpKey > 0) {
                    convAvatar.addInitials(generateInitialsFromName(name));
                    convAvatar.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                    //Add the initials letters
                    convAvatar.addInitials(generateInitialsFromName(name));
                    convAvatar.setVisibility(View.VISIBLE);
                } else {
                    convAvatar.setVisibility(View.VISIBLE);
                    convAvatar.addImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.contact), true);
                }
            }
            convAvatar.setImageCount(people.size()-selfRemovedIndex);
        }
    }

    /**
     * Plain ImageView and TextView pair. A non-empty image URI is shown directly. Otherwise groups
     * always get text initials, names starting with a letter get initials, and the rest get the
     * unknown-user vector through Glide.
     */
    public static void setAvatar(@NonNull ImageView avatarView, TextView textView, boolean isGroup, final String image, final String name) {
        if (!TextUtils.isEmpty(image)) {
            avatarView.setVisibility(View.VISIBLE);
            avatarView.setImageURI(Uri.parse(image));
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            if (isGroup) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(generateInitialsFromName(name));
                avatarView.setImageDrawable(null);
                avatarView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(name) && (Character.isLetter(name.charAt(0)))) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(generateInitialsFromName(name));
                avatarView.setVisibility(View.GONE);
            } else {
                avatarView.setVisibility(View.VISIBLE);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                Context context = avatarView.getContext();
                if (context == null) {
                    return;
                }
                Glide.with(context).load(R.drawable.ic_unknown_user_vector).into(avatarView);
            }
        }
    }

    /**
     * Shows the stored UserProfile image. 'http' URLs go to Glide, 'data:image' strings are
     * Base64-decoded after the first comma, and any other value is decoded as the raw bytes of the
     * string, falling back to default_avatar if that fails. A missing URL also gives
     * default_avatar, while a null profile leaves the view untouched.
     */
    public static void setProfileAvatar(@NonNull Context context, @NonNull MultiImageView convAvatar) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            // The literal text 'null' is treated like an empty URL.
            if (!TextUtils.isEmpty(userProfile.getmUserImageUrl()) && !userProfile.getmUserImageUrl().equals("null")) {
                String userImageUrl = userProfile.getmUserImageUrl();
                if (userImageUrl.startsWith("http")) {
                    Glide.with(context).load(userImageUrl).into(convAvatar);
                }
                else {
                    // indexOfBase64 acts as both a position and a mode flag, where 0 means not a
                    // data URI. Example: 'data:image/jpeg;base64,<payload>' gives the comma's
                    // index, so decoding starts just after it.
                    int indexOfBase64 = userImageUrl.startsWith("data:image") ? userImageUrl.indexOf(',') : 0;
                    if(indexOfBase64==0) {
                        // The string's own bytes are handed to BitmapFactory, which returns null
                        // unless they form an image.
                        byte[] decodedString = userImageUrl.getBytes();
                        Bitmap userImageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if(userImageBitmap==null) {
                            convAvatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_avatar));
                        } else {
                            convAvatar.setImageBitmap(userImageBitmap);
                        }
                    }
                    else {
                        byte[] decodedString = Base64.decode(userImageUrl.substring(indexOfBase64 + 1), Base64.DEFAULT);
                        Bitmap userImageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        convAvatar.setImageBitmap(userImageBitmap);
                    }
                }
            } else {
                convAvatar.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_avatar));
            }
        }
    }

    /**
     * Follows the same decoding rules as the MultiImageView variant, with ic_unknown_user_vector
     * as the fallback and the Glide context taken from the view.
     */
    public static void setProfileAvatar(@NonNull ImageView convAvatar) {
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile !=null) {
            if (!TextUtils.isEmpty(userProfile.getmUserImageUrl()) && !userProfile.getmUserImageUrl().equals("null")) {
                String userImageUrl = userProfile.getmUserImageUrl();
                if (userImageUrl.startsWith("http")) {
                    Context context = convAvatar.getContext();
                    if (context == null) {
                        return;
                    }
                    Glide.with(context).load(userImageUrl).into(convAvatar);
                }
                else {
                    int indexOfBase64 = userImageUrl.startsWith("data:image") ? userImageUrl.indexOf(',') : 0;
                    if(indexOfBase64==0) {
                        byte[] decodedString = userImageUrl.getBytes();
                        Bitmap userImageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if(userImageBitmap==null) {
                            convAvatar.setImageResource(R.drawable.ic_unknown_user_vector);
                        } else {
                            convAvatar.setImageBitmap(userImageBitmap);
                        }
                    }
                    else {
                        byte[] decodedString = Base64.decode(userImageUrl.substring(indexOfBase64 + 1), Base64.DEFAULT);
                        Bitmap userImageBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        convAvatar.setImageBitmap(userImageBitmap);
                    }
                }
            } else {
                convAvatar.setImageResource(R.drawable.ic_unknown_user_vector);
            }
        }
    }

    /**
     * Returns uppercase initials. Null or empty gives an empty string, and an e-mail address or a
     * single word gives its first character. A multi-word name gives the first letters of its
     * first and last words, e.g. 'Mary Ann Lee' gives 'ML'.
     */
    public static String generateInitialsFromName(String name) {
        String initials = "";
        if (name != null) {
            // anonymous case
            if (name.isEmpty()) {
                return "".toUpperCase();
            }
            // address case
            else if (name.contains("@")) {
                initials = name.substring(0, 1);
            }
            // single name case
            else if (!name.contains(" ")) {
                initials = name.substring(0, 1);
            } else {
                // Removing the punctuation characters from the name.
                String pureName = name.replaceAll("\\p{P}", "");
                // Generating initials from username
                String []nameParts = pureName.trim().split(" ");
                // Punctuation is stripped before splitting, so 'Smith, John' becomes 'Smith John'
                // and splits into two parts.
                try {
                    // Takes only index 0 and the last index, stopping once initials are as long as
                    // the part count, so at most two letters result. Empty parts from double
                    // spaces are skipped. 'John ' contains a space but trims to one part, giving
                    // just 'J'.
                    for (int i = 0, stringLength = nameParts.length; i < stringLength && initials.length() < nameParts.length;i++) {
                        if (!TextUtils.isEmpty(nameParts[i]) && (i == 0 || i == (nameParts.length-1))) {
                            String intial = nameParts[i].substring(0, 1);
                            initials += intial;
                        }
                    }
                    // With the last-name-first setting on, the last initial moves to the front:
                    // 'John Smith' gives 'JS' and then 'SJ'. If the original first word ends with
                    // a comma, as in 'Smith, John', the name is taken as already surname-first and
                    // 'SJ' is kept.
                    if (initials.length() > 1 && PersistenceManager.getInstance().getLastNameFirstValue()){
                        FileLogUtils.d(TAG, "generateInitialsFromName():: BEFORE : name = ["+pureName+"] initials = " + initials);
                        // Splits the original name, not pureName, because pureName has lost the
                        // comma this test looks for.
                        String delimiter = name.trim().split(" ")[0];
                        if (delimiter.endsWith(",")) {
                            FileLogUtils.d(TAG, "generateInitialsFromName():: org name  = ["+name+"] already transposed");
                        }
                        else {
                            // Rotation example: 'JS' keeps 'J', then 'S' is inserted at index 0,
                            // giving 'SJ'.
                            StringBuilder sb = new StringBuilder(initials.substring(0, initials.length() - 1));
                            sb.insert(0, initials.charAt(initials.length() - 1));
                            initials = sb.toString();
                        }
                        FileLogUtils.d(TAG, "generateInitialsFromName():: AFTER = " + initials);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    FileLogUtils.e(TAG, "Error generating initials():: " + e);
                }
            }
            return initials.toUpperCase();
        } else {
            return "".toUpperCase();
        }
    }

    /**
     * Matched with contains() in setThumbnail, so any MIME type containing these words qualifies.
     */
    private static final String MIMETYPE_GEOLOCATION = "geolocation";
    private static final String MIMETYPE_DIRECTORY = "directory";

    private static final String [] MIMETYPE_FILTER_IMAGE = {"image/*"};
    private static final String [] MIMETYPE_FILTER_VIDEO = {"video/*"};
    private static final String [] MIMETYPE_FILTER_AUDIO = {"audio/*"};
    private static final String [] MIMETYPE_FILTER_CALENDAR = {"text/calendar", "text/x-vcalendar"};
    private static final String [] MIMETYPE_FILTER_CONTACT = {"text/x-vcard"};
    private static final String [] MIMETYPE_FILTER_TEXT = {"text/*"};
    private static final String [] MIMETYPE_FILTER_ZIP = {"*/zip"};
    private static final String [] MIMETYPE_FILTER_PDF = {"*/pdf"};

    /**
     * Office formats are listed as exact types, covering the legacy binary types and the OpenXML
     * document and template variants.
     */
    private static final String[] MIMETYPE_FILTER_EXCEL = {
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
    };

    private static final String[] MIMETYPE_FILTER_WORD = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
    };

    private static final String[] MIMETYPE_FILTER_POWERPOINT = {
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/vnd.openxmlformats-officedocument.presentationml.template",
            "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
    };

    /**
     * Chooses a preview for an attachment. The MIME type is normalized, or derived from the file
     * extension when absent, and then tested against the filters in a fixed order. Images, videos
     * and geolocation content load the file itself through Glide; every other type gets a fixed
     * icon, with the text-file icon as the final fallback.
     */
    public static void setThumbnail(final Context context, final ImageView imageView, String mimeType,
                                     String thumbnailFilePath, String filePath) {
        FileLogUtils.d(TAG, "setThumbnail() mimeType=" + mimeType + ", thumbPath=" + thumbnailFilePath +
                ", filePath=" + filePath);
        if (imageView == null) {
            FileLogUtils.e(TAG, "setThumbnail() imageView == null.");
            return;
        }
        if (mimeType == null) {
            FileLogUtils.e(TAG, "setThumbnail() mimeType == null.");
            // Without a MIME type, the file's extension is used instead, e.g. 'report.pdf' gives
            // 'pdf', which the lookup below turns into a full type.
            mimeType = MimeTypeMap.getFileExtensionFromUrl(filePath);
        }
        // Keeps the value from before normalization for the 'image' substring test below.
        String rawMimeType = mimeType;

        // Reformat the mime type to look for the icon.
        mimeType = Intent.normalizeMimeType(mimeType);
        // A value with no '/' or '.' is treated as an extension: 'JPG' normalizes to 'jpg' and
        // maps to 'image/jpeg'. An unknown extension keeps the bare word.
        if (!mimeType.contains("/") && !mimeType.contains(".")) {
            String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
            if (extension != null) {
                mimeType = extension;
            }
        }

        // Read before loading, so image previews keep the crop style the layout already set.
        ImageView.ScaleType scaleType = imageView.getScaleType();
        if (matches(mimeType, MIMETYPE_FILTER_IMAGE) || rawMimeType.contains("image")) {
            // thumbnail(0.2f) first shows a version at 20% of the target size while the full image
            // loads.
            Glide
                    .with(context)
                    .load(filePath)
                    .thumbnail(0.2f)
                    .apply(scaleType == ImageView.ScaleType.CENTER_CROP ?
                            new RequestOptions().centerCrop().placeholder(R.drawable.photo).error(R.drawable.photo) :
                            new RequestOptions().fitCenter().placeholder(R.drawable.photo).error(R.drawable.photo))
                    .into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_VIDEO)) {
            // Glide decodes a frame of the video file as the preview; the video drawable covers
            // both loading and failure.
            Glide
                    .with(context)
                    .load(filePath)
                    .thumbnail(0.2f)
                    .apply(new RequestOptions().placeholder(R.drawable.video).error(R.drawable.video))
                    .into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_AUDIO)) {
            // Non-visual types load a fixed drawable resource through Glide, which also replaces
            // any earlier request on this view.
            Glide.with(context).load(R.drawable.audio_music).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_CALENDAR)) {
            Glide.with(context).load(R.drawable.ic_media_calender_active).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_CONTACT) ||
                mimeType.contains(MIMETYPE_DIRECTORY)) {
            Glide.with(context).load(R.drawable.ic_media_contact).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_TEXT)) {
            Glide.with(context).load(R.drawable.ic_text_file_black_24dp).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_ZIP)) {
            Glide.with(context).load(R.drawable.ic_zip_black_24dp).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_PDF)) {
            Glide.with(context).load(R.drawable.ic_pdf_black_24dp).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_EXCEL)) {
            Glide.with(context).load(R.drawable.ic_excel_black_24dp).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_WORD)) {
            Glide.with(context).load(R.drawable.ic_word_black_24dp).into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_POWERPOINT)) {
            Glide.with(context).load(R.drawable.ic_powerpoint_black_24dp).into(imageView);
        } else if (mimeType.contains(MIMETYPE_GEOLOCATION)) {
            // Geolocation content loads filePath directly, like an image, without a placeholder or
            // error drawable.
            Glide
                    .with(context)
                    .load(filePath)
                    .into(imageView);
        } else if (matches(mimeType, MIMETYPE_FILTER_RAR)) {
            Glide.with(context).load(R.drawable.ic_zip_black_24dp).into(imageView);
        }
        else {
            // Anything unmatched, including bare words the extension lookup did not know, shows
            // the text-file icon.
            Glide.with(context).load(R.drawable.ic_text_file_black_24dp).into(imageView);
        }
    }

    /**
     * MimeTypeFilter.matches returns the first matching filter or null, so a non-null result means
     * a match.
     */
    private static boolean matches(String mimeType, String[] filters ) {
        return MimeTypeFilter.matches(mimeType, filters) != null;
    }

    /**
     * Checked last before the fallback; rar archives reuse the zip icon.
     */
    private static final String[] MIMETYPE_FILTER_RAR = {"*/rar"};

    /**
     * Clears any running view animation before Glide plays the resource as an animated GIF; a null
     * view does nothing.
     */
    public static void setAnimation(Context context, ImageView imageView, int resId){
        if(imageView!=null) {
            imageView.clearAnimation();
            Glide.with(context).asGif().load(resId).into(imageView);
        }
    }

    /**
     * Encodes the bitmap as PNG into the image folder under fileName and returns the absolute path
     * even if writing failed, since errors are only logged. The quality argument 0 has no effect
     * on lossless PNG.
     */
    public static String convertBitmapToFile(String fileName, Bitmap capturedImageBitmap) {
        // FileOutputStream truncates an existing file of the same name, so it is overwritten.
        File file = new File(FileUtils.getImageFolder(), fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        capturedImageBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapData = bos.toByteArray();
        //write the bytes in file
        try (FileOutputStream fos = new FileOutputStream(file)) {
            file.createNewFile();
            fos.write(bitmapData);
            fos.flush();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "convertBitmapToFile(): " + e);
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns null for an empty name or a file that BitmapFactory cannot decode. Otherwise it
     * re-encodes the decoded pixels as PNG, so a JPEG file comes back as PNG data rather than its
     * original bytes.
     */
    public static byte[] convertImageFileToByteArray(String fileName) {
        byte[] bytes = null;
        if(!TextUtils.isEmpty(fileName)) {
            Bitmap bmp = BitmapFactory.decodeFile(fileName);
            if (bmp != null) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Quality 100 is passed, but PNG output is lossless regardless of this value.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
                bytes = byteStream.toByteArray();
            }
        }
        return bytes;
    }

    /**
     * Compresses the image file to a lower-quality JPEG.
     * @param fileName which needs to be converted to byte array
     * @return byte array which is compressed to reduced quality
     */
    public static byte[] convertImageToByteArrayWithLowQuality(String fileName) {
        // Null when fileName is empty or cannot be decoded; the whole decoded bitmap is held in
        // memory while it is compressed.
        byte[] result = null;
        if(!TextUtils.isEmpty(fileName)) {
            Bitmap original = BitmapFactory.decodeFile(fileName);
            if (original != null) {
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                // Quality 60 of 100 gives smaller output than the PNG variants at the cost of JPEG
                // artifacts.
                original.compress(Bitmap.CompressFormat.JPEG, 60, byteStream);
                result = byteStream.toByteArray();
            }
        }
        return result;
    }
}
