/*
 * Sends HTTP requests through the shared HttpClientService and turns each reply into a Responses
 * or CollectionResponses object for a caller's listener. Unless params is null, each request
 * method builds one HttpRequestTask and fills in its type code, the address with the SERVER_URL
 * prefix, and either Bundle parameters with photos or a Gson JSON string. It then attaches an
 * OnRequestListener and queues the task. When the reply arrives, a 200 status with result "1"
 * passes the parsed object on; every other outcome posts a toast to the main looper and calls the
 * listener with null. checkNetwork separately reports whether an active, connected network exists.
 */
package com.calnolio.integerface;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dorvalio.framework.network.HttpClientService;
import com.dorvalio.framework.network.HttpRequestTask;
import com.dorvalio.framework.network.OnRequestListener;
import com.dorvalio.framework.toast.ShowMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnolio.integerface.params.BaseBundleParams;
import com.calnolio.view.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 网络请求
 */
public class Requestor {

    /**
     * HttpRequestTask 的请求类型编号
     */
    private interface RequestMethod {
        /** post **/
        public static final int METHOD_POST = 4;
        /** get **/
        public static final int METHOD_GET = 1;
        /** JSONObject类型 **/
        public static final int METHOD_JSONOBJECT = 3;
        /** 删除 **/
        public static final int METHOD_DELETE = 6;
        /** put **/
        public static final int METHOD_PUT = 5;
    }

    /**
     * POST
     */
    public static final String REQUEST_METHOD_POST = "POST";
    /**
     * GET
     */
    public static final String REQUEST_METHOD_GET = "GET";
    /**
     * PUT
     */
    public static final String REQUEST_METHOD_PUT = "PUT";
    /**
     * delete
     */
    public static final String REQUEST_METHOD_DELETE = "delete";

    /**
     * 回调
     */
    public interface OnRequestFinishListener {
        /**
         * Receives the parsed Responses only when the status was 200 and result equals "1". In
         * every other handled outcome the argument is null, so implementations must check for null
         * before reading it.
         */
        public void onFinish(Responses responses);
    }

    /**
     * 集回调
     */
    public interface OnRequestFinishListener1 {
        /**
         * Same contract as OnRequestFinishListener but for list-shaped replies: the argument is
         * the parsed CollectionResponses on success and null on every handled failure.
         */
        public void onFinish(CollectionResponses responses);
    }

    /**
     * 网络请求
     * 
     * @param requestMethod
     *            请求方式
     * @param requestURL
     * @param params
     *            请求参数
     * @param typeTokenOft
     * @param onRequestFinishListener
     *            异步请求完成监听
     */
    public static <T, E> void request(final Context context, final String requestMethod, String requestURL,
                                      BaseBundleParams params, Map<String, String> photos,
                                      final TypeToken<Responses<T, E>> typeTokenOft,
                                      final OnRequestFinishListener onRequestFinishListener) {
        // This try covers only building and queuing the task; exceptions raised later while
        // handling the reply are caught by the listener's own try.
        try {
            // With null params the toast is shown directly, without a Handler, and the listener is
            // never called, so a caller waiting on onFinish gets no callback.
            if (params == null) {
                ShowMessage.showToast(context, "请求参数不能为空！");
                return;
            }
            // All four request methods queue their tasks into this one shared service instance.
            HttpClientService mHttpClientService = HttpClientService.getInstance();
            // The method match below uses case-sensitive equals, and the delete constant is
            // lowercase, so "DELETE" matches nothing. An unmatched or null requestMethod leaves
            // requestType at whatever HttpRequestTask sets by default.
            HttpRequestTask httpRequestTask = new HttpRequestTask();
            // 判断请求类型
            if (REQUEST_METHOD_POST.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_POST;
            } else if (REQUEST_METHOD_PUT.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_PUT;
            } else if (REQUEST_METHOD_GET.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_GET;
            } else if (REQUEST_METHOD_DELETE.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_DELETE;
            }
            // 加上请求地址的前缀
            httpRequestTask.url = context.getString(R.string.SERVER_URL) + requestURL;

            // 请求参数转成Bundle格式
            final Gson gson = new Gson();
            // The Gson instance above is not used for sending; the listener captures it to parse
            // the reply. The parameters travel as a Bundle built by BaseBundleParams.
            httpRequestTask.bundleParams = params.toBundle();

            // 上传照片
            httpRequestTask.photos = photos;
            // HttpClientService calls this listener once the request completes; the tag argument
            // is not used.
            httpRequestTask.listener = new OnRequestListener() {

                @Override
                public void onFinish(int httpStatusCode, String data, String tag) {
                    // Writes the raw body to standard output for every reply, before the status is
                    // checked.
                    System.out.println("data=================" + data);
                    // Only exactly 200 counts as success; for example, 201 or 204 takes the
                    // netExption branch and the listener gets null.
                    if (httpStatusCode == 200) {// 请求成功
                        try {
                            // 请求成功，将数据转换成Responses
                            Responses responses = gson.fromJson(data, typeTokenOft.getType());
                            // Success requires result "1"; for example, {"result":"1",...} reaches
                            // the listener as the parsed object. If getResult() returns null, the
                            // equals call throws and the catch below shows requestFail.
                            if (responses != null && responses.getResult().equals("1")) {// 数据正常
                                onRequestFinishListener.onFinish(responses);
                            } else if (responses != null && responses.getValidation() != null) {// 校验错误code
                                // Any non-null validation object, even an empty one, is chosen
                                // before the error field and shown through its toString().
                                final Responses fResponses = responses;
                                // A Handler bound to the context's main looper runs the toast on
                                // the main thread, whatever thread delivers onFinish. post only
                                // queues it, so the listener call below can run before the toast
                                // appears.
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, fResponses.getValidation().toString());
                                    }
                                });
                                // The listener gets null here, as in every other failure branch of
                                // this callback.
                                onRequestFinishListener.onFinish(null);
                            } else if (responses != null) {// 提示错误信息
                                // Reached when result is not "1" and validation is null; the error
                                // object's toString() becomes the toast text.
                                final Responses fResponses = responses;
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, fResponses.getError().toString());
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            } else {
                                // Reached when Gson returned null, which it does for a null or
                                // empty body.
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, R.string.requestFail);
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            }
                        } catch (Exception e) {
                            // Catches JSON that cannot be parsed into the token's type. It also
                            // catches exceptions thrown by the listener itself on the success
                            // path, in which case the listener is called a second time, now with
                            // null.
                            e.printStackTrace();
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessage.showToast(context, R.string.requestFail);
                                }
                            });
                            onRequestFinishListener.onFinish(null);
                        }
                    } else {
                        // Any non-200 status, including error codes reported by the service, ends
                        // here with the netExption toast.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessage.showToast(context, R.string.netExption);
                            }
                        });
                        onRequestFinishListener.onFinish(null);
                    }
                }
            };
            // Queuing returns at once; the result arrives later and only through the listener.
            mHttpClientService.addRequestTask(httpRequestTask);
        } catch (Exception e) {
            // Failures while building the task, such as a throwing toBundle or resource lookup,
            // show sysExption and report null to the listener.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.showToast(context, R.string.sysExption);
                }
            });
            onRequestFinishListener.onFinish(null);
        }
    }

    /**
     * Same flow as the Bundle-based request, but the reply is parsed as CollectionResponses and
     * delivered through OnRequestFinishListener1. Only the validation branch differs.
     */
    public static <T, E> void collectionRequest(final Context context, final String requestMethod, String requestURL,
                                                BaseBundleParams params, Map<String, String> photos,
                                                final TypeToken<CollectionResponses<T, E>> typeTokenOft, final OnRequestFinishListener1 onRequestFinishListener) {
        // As in request, this try guards only construction and queuing of the task.
        try {
            // A null params shows a toast right away and returns without ever calling the
            // listener.
            if (params == null) {
                ShowMessage.showToast(context, "请求参数不能为空！");
                return;
            }

            HttpClientService mHttpClientService = HttpClientService.getInstance();
            // requestMethod is matched case-sensitively against the constants; no match leaves
            // requestType at HttpRequestTask's default.
            HttpRequestTask httpRequestTask = new HttpRequestTask();
            // 判断请求类型
            if (REQUEST_METHOD_POST.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_POST;
            } else if (REQUEST_METHOD_PUT.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_PUT;
            } else if (REQUEST_METHOD_GET.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_GET;
            } else if (REQUEST_METHOD_DELETE.equals(requestMethod)) {
                httpRequestTask.requestType = RequestMethod.METHOD_DELETE;
            }
            // 加上请求地址的前缀
            httpRequestTask.url = context.getString(R.string.SERVER_URL) + requestURL;

            // photos and bundleParams are plain field assignments, so their order does not matter
            // as long as both happen before addRequestTask.
            httpRequestTask.photos = photos;
            // 请求参数
            final Gson gson = new Gson();
            // Parameters go out as a Bundle; the Gson above is kept only for parsing the reply.
            httpRequestTask.bundleParams = params.toBundle();
            httpRequestTask.listener = new OnRequestListener() {

                @Override
                public void onFinish(int httpStatusCode, String data, String tag) {
                    // The whole reply body is printed before its status is checked.
                    System.out.println("data=================" + data);
                    // Any status other than exactly 200 goes to the netExption branch.
                    if (httpStatusCode == 200) {// 请求成功
                        try {
                            // 请求成功，将数据转换成Responses
                            CollectionResponses responses = gson.fromJson(data, typeTokenOft.getType());
                            // Success needs result "1"; a null result makes equals throw, which
                            // the catch turns into requestFail.
                            if (responses != null && responses.getResult().equals("1")) {// 数据正常
                                onRequestFinishListener.onFinish(responses);
                            } else if (responses != null && responses.getValidation() != null
                                    && responses.getValidation().size() > 0) {// 校验错误code
                                // Validation is chosen only for a non-null, non-empty list; an
                                // empty list falls through to the error branch. The toast shows
                                // only the label of the first entry, cast to ValidationInfo, so
                                // with two entries only the first label appears.
                                final CollectionResponses fResponses = responses;
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context,
                                                ((ValidationInfo) fResponses.getValidation().get(0)).label);
                                    }
                                });
                                // The toast is only queued, so this null callback may run before
                                // it is shown.
                                onRequestFinishListener.onFinish(null);
                            } else if (responses != null) {// 提示错误信息
                                // Result is not "1" and there are no validation entries, so the
                                // error object's text is shown.
                                final CollectionResponses fResponses = responses;
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, fResponses.getError().toString());
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            } else {
                                // Gson gave null, as it does for a null or empty body.
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, R.string.requestFail);
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            }
                        } catch (Exception e) {
                            // Covers parse failures and exceptions thrown from the success
                            // callback; in the latter case the listener is called again with null.
                            e.printStackTrace();
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessage.showToast(context, R.string.requestFail);
                                }
                            });
                            onRequestFinishListener.onFinish(null);
                        }
                    } else {
                        // Non-200 replies show netExption and report null.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessage.showToast(context, R.string.netExption);
                            }
                        });
                        onRequestFinishListener.onFinish(null);
                    }
                }
            };
            // The task is queued and the method returns without waiting.
            mHttpClientService.addRequestTask(httpRequestTask);
        } catch (Exception e) {
            // Construction failures show sysExption and report null to the listener.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.showToast(context, R.string.sysExption);
                }
            });
            onRequestFinishListener.onFinish(null);
        }
    }

    /**
     * 网络请求
     * 
     * @param requestURL
     * @param params
     *            Object 类型参数
     * @param typeTokenOft
     * @param onRequestFinishListener
     *            回调
     */

    public static <T, E> void request(final Context context, String requestURL, Serializable params,
                                      final TypeToken<Responses<T, E>> typeTokenOft, final OnRequestFinishListener onRequestFinishListener) {
        // Sends params as a JSON body instead of a Bundle. There is no requestMethod argument and
        // no photos; otherwise the reply is handled as in the Bundle-based request.
        try {
            // Null params gives an immediate toast and no listener call.
            if (params == null) {
                ShowMessage.showToast(context, "请求参数不能为空！");
                return;
            }

            HttpClientService mHttpClientService = HttpClientService.getInstance();
            HttpRequestTask httpRequestTask = new HttpRequestTask();

            // The type code is always the JSON-object code, whatever HTTP verb the endpoint
            // expects.
            httpRequestTask.requestType = RequestMethod.METHOD_JSONOBJECT;
            // 加上请求地址的前缀
            httpRequestTask.url = context.getString(R.string.SERVER_URL) + requestURL;

            // 请求参数
            final Gson gson = new Gson();
            // Gson serializes params into JSON text stored in strParams; bundleParams is left
            // unset. For example, an object whose field a holds 1 becomes {"a":1}, and Gson leaves
            // out null fields by default.
            httpRequestTask.strParams = gson.toJson(gson.toJsonTree(params));
            // The listener captures the same Gson instance to parse the reply.
            httpRequestTask.listener = new OnRequestListener() {

                @Override
                public void onFinish(int httpStatusCode, String data, String tag) {
                    // The raw body is printed for every reply.
                    System.out.println("data=================" + data);
                    // Only status 200 leads to parsing; everything else goes to the netExption
                    // branch.
                    if (httpStatusCode == 200) {// 请求成功
                        try {
                            try {
                                // 请求成功，将数据转换成Responses
                                Responses responses = gson.fromJson(data, typeTokenOft.getType());
                                // Result "1" passes the parsed object on; a null result throws on
                                // equals and ends in the outer catch with requestFail.
                                if (responses != null && responses.getResult().equals("1")) {// 数据正常
                                    onRequestFinishListener.onFinish(responses);
                                } else if (responses != null && responses.getValidation() != null) {// 校验错误code
                                    // Any non-null validation object is shown through its
                                    // toString(), even if it holds nothing.
                                    final Responses fResponses = responses;
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowMessage.showToast(context, fResponses.getValidation().toString());
                                        }
                                    });
                                    onRequestFinishListener.onFinish(null);
                                } else if (responses != null) {// 提示错误信息
                                    // Result is not "1" and validation is null, so the toast uses
                                    // the error object's text.
                                    final Responses fResponses = responses;
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowMessage.showToast(context, fResponses.getError().toString());
                                        }
                                    });
                                    onRequestFinishListener.onFinish(null);
                                } else {
                                    // Gson gave null for a null or empty body.
                                    Handler handler = new Handler(context.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ShowMessage.showToast(context, R.string.requestFail);
                                        }
                                    });
                                    onRequestFinishListener.onFinish(null);
                                }
                            } catch (Exception e) {
                                // the outer catch shows requestFail and tells the listener
                                throw e;
                            }
                        } catch (Exception e) {
                            // An exception from the listener's own success call also lands here,
                            // so that listener is then called a second time with null.
                            e.printStackTrace();
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessage.showToast(context, R.string.requestFail);
                                }
                            });
                            onRequestFinishListener.onFinish(null);
                        }
                    } else {
                        // Non-200 replies toast netExption and report null.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessage.showToast(context, R.string.netExption);
                            }
                        });
                        onRequestFinishListener.onFinish(null);
                    }
                }
            };
            // Queuing is asynchronous; the outcome comes only through the listener.
            mHttpClientService.addRequestTask(httpRequestTask);
        } catch (Exception e) {
            // Failures while building the task, including JSON serialization, show sysExption and
            // report null.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.showToast(context, R.string.sysExption);
                }
            });
            onRequestFinishListener.onFinish(null);
        }
    }

    /**
     * 网络请求
     * 
     * @param requestURL
     * @param params
     *            Object 类型参数
     * @param typeTokenOft
     * @param onRequestFinishListener
     *            回调
     */
    public static <T, E> void collectionRequest(final Context context, String requestURL, Serializable params,
                                                final TypeToken<CollectionResponses<T, E>> typeTokenOft, final OnRequestFinishListener1 onRequestFinishListener) {
        // JSON-body counterpart of collectionRequest: params are serialized with Gson, the reply
        // is parsed as CollectionResponses and delivered through OnRequestFinishListener1.
        try {
            // Null params returns after a toast, without a listener call.
            if (params == null) {
                ShowMessage.showToast(context, "请求参数不能为空！");
                return;
            }

            HttpClientService mHttpClientService = HttpClientService.getInstance();
            HttpRequestTask httpRequestTask = new HttpRequestTask();
            // 支持JSONObject类型参数
            httpRequestTask.requestType = RequestMethod.METHOD_JSONOBJECT;

            // 加上请求地址的前缀
            httpRequestTask.url = context.getString(R.string.SERVER_URL) + requestURL;

            // 请求参数
            final Gson gson = new Gson();
            // strParams holds the Gson JSON text of params; bundleParams and photos stay unset.
            httpRequestTask.strParams = gson.toJson(gson.toJsonTree(params));
            httpRequestTask.listener = new OnRequestListener() {

                @Override
                public void onFinish(int httpStatusCode, String data, String tag) {
                    // Every reply body is printed before the status check.
                    System.out.println("data=================" + data);
                    // Exactly 200 is required; other codes go to the netExption branch.
                    if (httpStatusCode == 200) {// 请求成功
                        try {
                            // 请求成功，将数据转换成Responses
                            CollectionResponses responses = gson.fromJson(data, typeTokenOft.getType());
                            // Result "1" delivers the parsed object; a null result makes equals
                            // throw and the catch shows requestFail.
                            if (responses != null && responses.getResult().equals("1")) {// 数据正常
                                onRequestFinishListener.onFinish(responses);
                            } else if (responses != null && responses.getValidation() != null
                                    && responses.getValidation().size() > 0) {// 校验错误code
                                // Chosen only for a non-empty validation list; the toast shows the
                                // first entry's label, cast to ValidationInfo.
                                final CollectionResponses fResponses = responses;
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context,
                                                ((ValidationInfo) fResponses.getValidation().get(0)).label);
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            } else if (responses != null) {// 提示错误信息
                                // Without validation entries, the error object's text is shown.
                                final CollectionResponses fResponses = responses;
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, fResponses.getError().toString());
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            } else {
                                // Gson returned null, as for a null or empty body.
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShowMessage.showToast(context, R.string.requestFail);
                                    }
                                });
                                onRequestFinishListener.onFinish(null);
                            }
                        } catch (Exception e) {
                            // Parse failures and exceptions from the success callback end here; in
                            // the second case the listener receives null after already receiving
                            // the data.
                            e.printStackTrace();
                            Handler handler = new Handler(context.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ShowMessage.showToast(context, R.string.requestFail);
                                }
                            });
                            onRequestFinishListener.onFinish(null);
                        }
                    } else {
                        // Non-200 status: netExption toast and a null callback.
                        Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowMessage.showToast(context, R.string.netExption);
                            }
                        });
                        onRequestFinishListener.onFinish(null);
                    }
                }
            };
            // The task joins the shared service's queue and the method returns immediately.
            mHttpClientService.addRequestTask(httpRequestTask);
        } catch (Exception e) {
            // Errors while building the task show sysExption and report null.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowMessage.showToast(context, R.string.sysExption);
                }
            });
            onRequestFinishListener.onFinish(null);
        }
    }

    /**
     * 判断当前网络环境是否可用
     * 
     * @param context
     * @return
     */
    public static boolean checkNetwork(Context context) {
        // Reads the system connectivity service to inspect the current default network.
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, for example in
        // airplane mode.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.isRoaming()) {
            }
            // An active network that reports itself connected yields true.
            return true;
        }
        // False when there is no active network or it is not yet connected, for example while
        // still connecting.
        return false;
    }
}
