/*
 * Base of every request: callers set an action, add parameters and files, then run doGet or
 * doPost. Both build a fresh HttpClient, send to the action URL, read the body as UTF-8 and pass
 * it to dealResponse, which fills data and error; a caller checks the boolean, then getData() or
 * getError(). One instance holds one request's state at a time: files are dropped after every
 * send, while params are left for the subclasses' doSubmit to clear. stopHttpClient may be called
 * from another thread to abort the running send.
 */
package com.caldenex.android.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求基类。服务器回复的信封: {"code":0,"msg":"","data":...}
 * code 0 成功，getData() 为 data (没有 data 时为 "")；1 操作失败，msg 是给用户看的文字
 * (Errors.OPERATION_FAILURE.getMessage())；2 用户验证失败；3 用户名错误；4 密码错误。
 * 没有 code 的 JSON (升级检查、搜索等原样返回的接口) 算成功；不是 JSON 对象算格式错误。
 */
public class HttpCommon {
	static final String SignKey = "YOUR_SIGN_KEY";

	private Context mContext;
	/**
	 * Protected so HttpGet can put them in the URL; execute never clears them, the subclasses'
	 * doSubmit does.
	 */
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	protected String BaseWebPath = null;
	/**
	 * Name/path pairs for multipart file parts; sent only by doPost, but cleared after every
	 * execute, GET included, so a file added before a failed send must be added again.
	 */
	private List<NameValuePair> files = new ArrayList<NameValuePair>();
	private String action;
	private Object data = null;
	private String serverReply = "";
	private Errors error = null;
	private volatile HttpRequestBase request = null;

	/**
	 * 只保存 context，不调用可被重写的方法（子类在 super 之后才设置自己的 context）
	 */
	public HttpCommon(Context context) {
		mContext = context;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void addFile(String name, String path) {
		files.add(new BasicNameValuePair(name, path));
	}

	// MD5加密签名: sign = md5(signString + SignKey)
	public void setSign(String signString) {
		try {
			String temp = signString + SignKey;
			MessageDigest mMd = MessageDigest.getInstance("MD5");
			mMd.update(temp.getBytes(), 0, temp.getBytes().length);
			byte[] mD = mMd.digest();
			StringBuffer tmpMd5 = new StringBuffer();
			for (int i = 0; i < mD.length; i++) {
				// Two lowercase hex digits per byte, so the 16-byte MD5 digest becomes a
				// 32-character sign value.
				tmpMd5.append(String.format("%02x", mD[i] & 0xff));
			}
			addParam("sign", tmpMd5.toString());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public String getBaseWebPath() {
		return BaseWebPath == null ? "" : BaseWebPath;
	}

	public void setBaseWebPath(String path) {
		BaseWebPath = path;
	}

	public String getActionURL() {
		return getBaseWebPath() + "act=" + getAction();
	}

	/**
	 * GET getActionURL()，回复交给 dealResponse
	 */
	public boolean doGet() {
		return execute(false);
	}

	/**
	 * POST 到 getActionURL()，参数和文件以 multipart 发送
	 */
	public boolean doPost() {
		return execute(true);
	}

	private boolean execute(boolean post) {
		serverReply = "";
		// http uses a plain socket and https goes through TlsSocketFactory; connect and read
		// timeouts are 60 seconds, and the platform's http.agent is the User-Agent.
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory()).build()))
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(60000).setSocketTimeout(60000).build())
				.setUserAgent(System.getProperty("http.agent")).build();
		try {
			// Checked before any request is built; on this early return the finally block still
			// clears files and closes the client.
			if (!new ConnectivityUtil(mContext).hasConnectNetwork()) {
				setError(Errors.NETWORK_NOT_CONNECT_ERROR);
				return false;
			}
			if (post) {
				org.apache.http.client.methods.HttpPost httpPost = new org.apache.http.client.methods.HttpPost(getActionURL());
				MultipartEntityBuilder entity = MultipartEntityBuilder.create();
				for (NameValuePair param : params) {
					entity.addTextBody(param.getName(), param.getValue(), ContentType.create("text/plain", "UTF-8"));
				}
				for (NameValuePair file : files) {
					entity.addPart(file.getName(), new FileBody(new File(file.getValue())));
				}
				httpPost.setEntity(entity.build());
				// Published before client.execute so stopHttpClient can abort it; an aborted send
				// throws and is reported below as a network error.
				request = httpPost;
			} else {
				request = new org.apache.http.client.methods.HttpGet(getActionURL());
			}
			// Whatever the status code, the body goes to dealResponse, where a body that is not a
			// JSON object ends as SERVER_REPLY_FORMAT_ERROR.
			serverReply = EntityUtils.toString(client.execute(request).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			setError(Errors.NETWORK_NOT_CONNECT_ERROR);
			return false;
		} finally {
			files.clear();
			request = null;
			try {
				client.close();
			} catch (IOException e) {
			}
		}
		return dealResponse(serverReply);
	}

	/**
	 * 解析信封（见类注释）
	 */
	public boolean dealResponse(String result) {
		try {
			// Throws JSONException for a body that is not a JSON object, a JSON array for example.
			JSONObject json = new JSONObject(result);
			data = json.opt("data");
			if (data == null) {
				data = "";
			}
			// A missing code counts as 0, success. A reply such as {"code":1,"msg":"..."}, and any
			// unlisted code such as 5, falls to default.
			switch (json.optInt("code", 0)) {
			case 0:
				error = null;
				return true;
			case 2:
				setError(Errors.USER_AUTHOR_ERROR);
				break;
			case 3:
				setError(Errors.SERVER_REPLY_USERNAMEERROR);
				break;
			case 4:
				setError(Errors.SERVER_REPLY_PASSWORDERROR);
				break;
			default:
				// The shared constant takes the server's msg, so every holder of OPERATION_FAILURE
				// sees this text until the next such reply.
				Errors.OPERATION_FAILURE.setMessage(json.optString("msg"));
				setError(Errors.OPERATION_FAILURE);
			}
		} catch (JSONException e) {
			setError(Errors.SERVER_REPLY_FORMAT_ERROR);
		}
		return false;
	}

	public Object getData() {
		return data;
	}

	public String getServerReply() {
		return serverReply;
	}

	public Errors getError() {
		return error;
	}

	public void setError(Errors error) {
		this.error = error;
	}

	/**
	 * 中断进行中的请求（可在其他线程调用）
	 */
	public void stopHttpClient() {
		// Read once into a local because the sending thread may set request to null in between;
		// with no send running this does nothing.
		HttpRequestBase r = request;
		if (r != null) {
			r.abort();
		}
	}

	/**
	 * https 用 JDK 的 SSLSocketFactory 并校验主机名：android-all 自带旧版 org.apache.http.conn.ssl 类，
	 * httpclient 4.5 的 SSLConnectionSocketFactory 在 Robolectric 下无法与之一起加载
	 */
	private static class TlsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// Endpoint identification HTTPS makes the handshake fail when the certificate does not
			// match the host name.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes certificate and host-name failures throw from connect, so
			// they reach execute's catch.
			ssl.startHandshake();
			return ssl;
		}
	}
}
