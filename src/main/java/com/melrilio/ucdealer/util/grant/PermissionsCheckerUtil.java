/*
 * Static helpers for checking and requesting Android runtime permissions, all delegating to the
 * object returned by PermissionsManager.getInstance(). Check methods pass a context and one or
 * more permission names and return the manager's boolean answer. Request methods pass an Activity
 * or support Fragment, a permission array and an anonymous PermissionsResultAction. That adapter
 * forwards onGranted and onDenied to the caller's PermissionsCheckerUtilInterface, skipping the
 * call when the callback is null. The class keeps no fields, so anything shared between a request
 * and the later notifyPermissionsChange call sits behind getInstance().
 */
package com.melrilio.ucdealer.util.grant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Every member is static and no instance state exists. Each call goes through getInstance(), so
 * any Activity or Fragment can use these helpers without creating an object.
 */
public class PermissionsCheckerUtil {

    /**
     * 权限结果回调接口
     */
    static public interface PermissionsCheckerUtilInterface {
        /**
         * 同意权限回调接口
         */
        void onGranted();

        /**
         * 不同意权限回调接口
         *
         * @param permission 被拒绝的权限
         */
        void onDenied(String permission);
    }

    /**
     * 判断权限
     *
     * @param context    context
     * @param permission 需要的权限
     * @return true：有权限，false：没有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        // Only asks the manager and returns its answer unchanged. A caller that gets false and
        // wants the permission uses one of the request methods below.
        return PermissionsManager.getInstance().hasPermission(context, permission);
    }

    /**
     * 所有权限都通过
     *
     * @param context     context
     * @param permissions 权限
     * @return true：有，false：没有
     */
    public static boolean hasAllPermissions(Context context,
                                            String[] permissions) {
        // The whole array goes to the manager in one call and its answer is returned as is.
        // hasLocationPermission relies on this to test two permissions at once.
        return PermissionsManager.getInstance().hasAllPermissions(context, permissions);
    }

    /**
     * 请求所有权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限结果回调接口
     */
    public static void requestAllManifestPermissionsIfNecessary(Activity activity,
                                                                final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Unlike the other requests, no permission list is given here: the manager receives only
        // the activity, so which permissions are asked for is decided on its side. The callback
        // parameter is final so the anonymous adapter can capture it.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(activity, new
                PermissionsResultAction() {
                    // The adapter turns the manager's PermissionsResultAction callbacks into calls
                    // on the caller's interface, so callers never depend on
                    // PermissionsResultAction directly.
                    @Override
                    public void onGranted() {
                        // A null callback is accepted. The result is then dropped instead of
                        // throwing a NullPointerException when it arrives.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The denied permission string is forwarded untouched, so the caller sees
                        // exactly the name the manager reported.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 获得一组权限
     *
     * @param activity                     activity
     * @param permissions                  需要的权限
     * @param permissionsCheckerUtilInterface 返回权限结果接口
     */
    public static void requestBatchPermission(Activity activity, String[] permissions,
                                              final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {

        // General form of the fixed helpers below: the caller's array is handed over as is, so any
        // mix of permissions can go in one request. Each helper below instead builds a one- or
        // two-element array itself.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult
                (activity, permissions, new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Same null guard as every adapter in this class, so a caller that does
                        // not need the outcome may pass null.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // For a batch, this is the only place that tells the caller which entry of
                        // its array was refused.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * Checks READ_PHONE_STATE through hasPermission, so it reaches the manager the same way as any
     * other single check. It asks nothing of the user.
     */
    public static boolean hasReadPhoenStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 请求拨打电话权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限结果回调接口
     */
    public static void requestCallPhonePermission(Activity activity,
                                                  final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests CALL_PHONE from an activity by wrapping the name in a one-element array, since
        // the manager's request method takes an array even for a single permission.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Reached only if the caller passed a non-null callback. Otherwise a
                        // granted result has no visible effect here.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // For this one-permission request, the name passed on is the one the
                        // manager reports, which here can only stem from the CALL_PHONE request.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求拨打电话权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限结果回调接口
     */
    public static void requestCallPhonePermission(Fragment fragment,
                                                  final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment overload: the support-library Fragment itself is handed to the manager rather
        // than its host activity. The array and callback adapter match the activity version.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Guarded the same way as the activity form, so null callbacks are safe to
                        // pass from a fragment too.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求发送消息权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestSendMessagePermission(Activity activity,
                                                    final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests SEND_SMS from an activity. Apart from the permission name, it follows the same
        // steps as the CALL_PHONE request.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.SEND_SMS},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Forwards the grant to the caller, who can then go on to send the
                        // message.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The refused name is passed through so the caller can report which
                        // permission blocked sending.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });

    }

    /**
     * 请求发送消息权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestSendMessagePermission(Fragment fragment,
                                                    final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment form of the SEND_SMS request. The fragment is passed straight to the manager.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.SEND_SMS},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // The null check keeps a fragment that ignores the outcome from failing
                        // when the result comes back.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });

    }

    /**
     * 读取手机状态权限验证
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadPhoneStatePermission(Activity activity,
                                                       final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests READ_PHONE_STATE. It pairs with hasReadPhoenStatePermission, which checks the
        // same permission without asking for it.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Forwarding is skipped for a null callback, as in every adapter here.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 读取手机状态权限验证
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadPhoneStatePermission(Fragment fragment,
                                                       final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment form of the READ_PHONE_STATE request, handing the fragment rather than an
        // activity to the manager.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Passes the refused name to the fragment's callback unchanged.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求读取联系人权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadContactsPermission(Activity activity,
                                                     final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {

        // Requests READ_CONTACTS from an activity through a one-element array and the usual
        // forwarding adapter.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.READ_CONTACTS},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The caller sees the denied name exactly as the manager reported it.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求读取联系人权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadContactsPermission(Fragment fragment,
                                                     final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {

        // Fragment form of the READ_CONTACTS request. The fragment goes to the manager, so the
        // fragment's result path is used instead of an activity's.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.READ_CONTACTS},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // A granted result reaches the caller only when a callback was supplied.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求读取本地文件权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadExtenalStoragePermission(Activity activity,
                                                           final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests READ_EXTERNAL_STORAGE from an activity through a one-element array.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Reports the refused storage permission name to the caller, if one was
                        // given.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求读取本地文件权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限结果回调函数
     */
    public static void requestReadExtenalStoragePermission(Fragment fragment,
                                                           final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment form of the READ_EXTERNAL_STORAGE request.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        // Same forwarding and null guard as the activity form.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 相机权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestCameraPermission(Activity activity,
                                               final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests CAMERA from an activity through a one-element array.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // The name forwarded on denial comes from the manager, not from the array
                        // built above.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 相机权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestCameraPermission(Fragment fragment,
                                               final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment form of the CAMERA request. The fragment itself goes to the manager.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        // Forwards the denial to the fragment's callback when present.
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 拥有手机的位置权限
     *
     * @param context the calling context
     * @return whether this app has permission to access phone location
     */
    public static boolean hasLocationPermission(Context context) {
        // Both location permissions are listed. The trailing comma after the second element is
        // legal Java and adds no third entry, so the array has exactly two elements.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Returns the manager's combined answer for the pair. There is no separate check for
        // coarse location alone, so a caller needing only coarse access would use hasPermission.
        return hasAllPermissions(context, permissions);
    }

    /**
     * 请求位置定位所需权限
     *
     * @param activity                     activity
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestLocationPermission(Activity activity,
                                                 final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Requests coarse and fine location together in one two-element array, so one call covers
        // both. This matches the pair tested by hasLocationPermission.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new
                        String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                        .ACCESS_FINE_LOCATION},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    // With two permissions requested, this is where the caller learns which of the
                    // two was refused.
                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * 请求位置定位所需权限
     *
     * @param fragment                     fragment
     * @param permissionsCheckerUtilInterface 权限返回结果
     */
    public static void requestLocationPermission(Fragment fragment,
                                                 final PermissionsCheckerUtilInterface permissionsCheckerUtilInterface) {
        // Fragment form of the location request, using the same two-element array as the activity
        // version.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, new
                        String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission
                        .ACCESS_FINE_LOCATION},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (permissionsCheckerUtilInterface != null) {
                            permissionsCheckerUtilInterface.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permissionsCheckerUtilInterface != null) {
                            // The refused location permission name reaches the fragment's callback
                            // unchanged.
                            permissionsCheckerUtilInterface.onDenied(permission);
                        }
                    }
                });
    }

    /**
     * Passes permission names and grant results straight to the manager. The arrays pair by index,
     * the shape Android gives onRequestPermissionsResult; for example, {CAMERA, SEND_SMS} with
     * {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED} means camera granted
     * and SMS denied.
     */
    public static void notifyPermissionsChange(@NonNull String[] permissions,
                                               @NonNull int[] results) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, results);
    }


}
