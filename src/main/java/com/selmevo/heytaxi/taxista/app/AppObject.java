/*
 * Holds process-wide app state: the running instance, the application context, the current
 * activity and the listeners that MessageHandler notifies. loadConfig reads the api.plist asset
 * into the host, protocol, auth, key, token, header, response and methods fields, and buildUrl
 * then resolves a named request from methods into a full URL. loadConfig reads the asset through
 * the static instance, so it depends on onCreate having run, and buildUrl depends on loadConfig.
 * onCreate starts NodeService and UpdateLocationService when a user token is stored. NodeService
 * sends its events back through a Messenger that wraps MessageHandler.
 */
package com.selmevo.heytaxi.taxista.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.selmevo.heytaxi.network.Format;
import com.selmevo.heytaxi.network.RequestConfig;
import com.selmevo.heytaxi.plist.model.PlistDictionary;
import com.selmevo.heytaxi.plist.model.PlistText;
import com.selmevo.heytaxi.plist.model.PlistType;
import com.selmevo.heytaxi.plist.parser.PlistReader;
import com.selmevo.heytaxi.taxista.callbacks.CancelListener;
import com.selmevo.heytaxi.taxista.callbacks.PromotionListener;
import com.selmevo.heytaxi.taxista.callbacks.ServiceListener;
import com.selmevo.heytaxi.taxista.controllers.PreferenceHelper;
import com.selmevo.heytaxi.taxista.controllers.UpdateLocationService;
import com.selmevo.heytaxi.taxista.nodeservice.NodeService;
import com.selmevo.heytaxi.taxista.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class AppObject extends Application {
	/**
	 * onCreate skips startServices while this is true.
	 */
	public static boolean nodeStarted = false;
	/**
	 * Set in onCreate, so it stays null until the Application has been created.
	 */
	static AppObject instance;
	private static Context appContext;
	/**
	 * Static and replaced by each setCurrentActivity call; nothing in the shown code clears it.
	 */
	private static ActionBarActivity currentActivity;

	public static void setCurrentActivity(ActionBarActivity currentActivity) {
		AppObject.currentActivity = currentActivity;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static ActionBarActivity getCurrentActivity() {
		return currentActivity;
	}

	public static AppObject getInstance() {
		return instance;
	}

	String initialValue = "0";

	/**
	 * Reads a string from the manifest's application meta-data. It returns null when the key is
	 * absent, and also on any exception, such as a null metaData bundle when no meta-data is
	 * declared; the exception is only logged at debug level.
	 */
	private String getMetaData(String name) {
		String value = null;
		try {
			PackageManager packageManager = getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			value = bundle.getString(name);
		} catch (Exception e) {
			Log.d(getClass().getName(), e.toString());
		}
		return value;
	}

	/**
	 * The most recent config that buildUrl resolved from the methods dictionary.
	 */
	private RequestConfig lastRequest;
	/**
	 * A cached string filled lazily by getPort.
	 */
	private String port;

	private int countdownMinutes;

	private int countdownSeconds;
	public final String buildUrl(RequestConfig config) {
		Map headers = new HashMap();
		if (!TextUtil.isEmpty(config.path)) {
			PlistDictionary service = (PlistDictionary) methods.getElement(config.path);
			if (service != null) {
				PlistText _contentType = (PlistText) service.getElement("Content-Type");
				PlistText _path = (PlistText) service.getElement("Path");
				PlistText _method = (PlistText) service.getElement("HttpMethod");
				PlistText _serverConfig = (PlistText) service.getElement("ServerConfig");
				// Each method entry must define Content-Type, Path and HttpMethod. A missing one
				// throws NullPointerException because the values are read without a null check.
				config.contentType = _contentType.getValue();
				config.endpoint = _path.getValue();
				config.method = _method.getValue();
				lastRequest = config;
				if (_serverConfig != null) {
					TextUtil.isEmpty(_serverConfig.getValue());
				}
			}
		}
			if (config != null) {
				if(config.headers != null) {
					for (String s : (Set<String>) config.headers.keySet()) {
						headers.put(s, config.headers.get(s));
					}
				}
			}
			// If loadConfig never set protocol or host, string concatenation puts the text "null"
			// in their place.
			return this.protocol + "://" + this.host + "/" + config.endpoint;
	}

	/**
	 * The listeners are package-private so MessageHandler can read them directly. A null listener
	 * means its events are dropped.
	 */
	CancelListener cancelListener;

	ServiceListener serviceListener;

	private String apiSection;
	private String host;
	private String protocol;
	private boolean basicAuthEnabled;

	private String username;
	private String password;

	private boolean keyEnabled;
	private String keyName;
	private String keyValue;

	private boolean tokenEnabled;
	private String tokenName;
	private String tokenValue;

	/**
	 * Default request headers from the configured section, keyed by header name.
	 */
	private Map headers;
	private String responseFormat;
	/**
	 * Maps each name under Response.Fields to its text value. It stays null when Fields is absent.
	 */
	private Map responseFields;
	/**
	 * Named requests, each a dictionary with Content-Type, Path, HttpMethod and an optional
	 * ServerConfig.
	 */
	private PlistDictionary methods;

	PromotionListener promotionListener;

	/**
	 * Parses api.plist with SAX into a PlistDictionary. It reads Servers, then the environment,
	 * then API_DEFAULT for the connection settings, and reads Methods from the root. Parser and IO
	 * errors are only printed, leaving the earlier field values in place.
	 */
	public final void loadConfig() {
		apiSection = "API_DEFAULT";
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		try {
			sp = spf.newSAXParser();
			PlistReader plistReader = new PlistReader();
			// The stream is closed in finally, so a parse failure does not leave the asset open.
			InputStream stream = instance.getAssets().open("api.plist");
			try {
				sp.parse(stream, plistReader);
			} finally {
				stream.close();
			}
			PlistDictionary dictionary = (PlistDictionary) plistReader.getResult().root;
			PlistDictionary _servers = (PlistDictionary) dictionary.getElement("Servers");
			if (_servers != null) {
				String env = null;
				if (instance != null) {
					env = instance.getMetaData("com.koombea.ENVIRONMENT");
				}
				// A missing or empty environment meta-data value selects "Development".
				if (TextUtil.isEmpty(env)) {
					env = "Development";
				}
				PlistDictionary _env = (PlistDictionary) _servers.getElement(env);
				// The chosen environment name must exist under Servers, because _env is used
				// without a null check.
				PlistDictionary config = (PlistDictionary) _env.getElement(apiSection);
				if (config != null) {
					PlistText _host = (PlistText) config.getElement("Host");
					this.host = _host.getValue();
				}
				PlistText _protocol = (PlistText) config.getElement("Protocol");
				if (_protocol != null) {
					this.protocol = _protocol.getValue();
				}
				PlistDictionary _basicAuth = (PlistDictionary) config.getElement("BasicAuth");
				if (_basicAuth != null) {
					// Enabled must be present. Only a plist true element enables basic auth; false
					// or any other type disables it.
					this.basicAuthEnabled = _basicAuth.getElement("Enabled").getType() == PlistType.TRUE;
					if (basicAuthEnabled) {
						PlistText _username = (PlistText) _basicAuth.getElement("Username");
						PlistText _password = (PlistText) _basicAuth.getElement("Password");
						if (_username != null) {
							this.username = _username.getValue();
						}
						if (_password != null) {
							this.password = _password.getValue();
						}
					}
				}
				PlistDictionary _key = (PlistDictionary) config.getElement("Key");
				if (_key != null) {
					this.keyEnabled = _key.getElement("Enabled").getType() == PlistType.TRUE;
					if (keyEnabled) {
						PlistText _keyName = (PlistText) _key.getElement("Name");
						PlistText _keyValue = (PlistText) _key.getElement("Value");
						if (_keyName != null) {
							this.keyName = _keyName.getValue();
						}
						if (_keyValue != null) {
							this.keyValue = _keyValue.getValue();
						}
					}
				}
				PlistDictionary _token = (PlistDictionary) config.getElement("Token");
				if (_token != null) {
					this.tokenEnabled = _token.getElement("Enabled").getType() == PlistType.TRUE;
					if (tokenEnabled) {
						PlistText _tokenName = (PlistText) _token.getElement("Name");
						PlistText _tokenValue = (PlistText) _token.getElement("Value");
						if (_tokenName != null) {
							this.tokenName = _tokenName.getValue();
						}
						if (_tokenValue != null) {
							this.tokenValue = _tokenValue.getValue();
						}
					}
				}
				PlistDictionary _headers = (PlistDictionary) config.getElement("Headers");
				// The map is replaced on every load, so reloading drops headers that the new file
				// no longer lists.
				headers = new HashMap();
				if (_headers != null) {
					Set<String> keys = _headers.getEntries().keySet();
					for (String k : keys) {
						PlistText _header = (PlistText) _headers.getElement(k);
						if (_header != null) {
							headers.put(k, _header.getValue());
						}
					}
				}
				PlistDictionary _response = (PlistDictionary) config.getElement("Response");
				if (_response != null) {
					// Format falls back to the JSON label when absent. When Response itself is
					// absent, responseFormat keeps its previous value.
					PlistText _format = _response.getText("Format");
					if (_format != null) {
						responseFormat = _format.getValue();
					} else {
						responseFormat = Format.JSON.getLabel();
					}
					PlistDictionary _fields = (PlistDictionary) _response.getElement("Fields");
					if (_fields != null) {
						responseFields = new HashMap();
						Set<String> fields = _fields.getEntries().keySet();
						for (String k : fields) {
							PlistText _field = _fields.getText(k);
							if (_field != null) {
								responseFields.put(k, _field.getValue());
							}
						}
					}
				}
				PlistDictionary _methods = (PlistDictionary) dictionary.getElement("Methods");
				// Without a Methods dictionary the previous methods value is kept.
				if (_methods != null) {
					this.methods = _methods;
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		if (PreferenceHelper.getString(
				"com.taxiapp.driver.USER_TOKEN",
				this) != null) {

			if (!nodeStarted) {
				AppObject.instance.startServices();
			}
		}

	}

	/**
	 * The port string is cached after the first lookup. A null or empty cache reads the PORT_FRONT
	 * preference and falls back to "30000", so an absent preference yields 30000. A stored value
	 * that is non-numeric or empty makes parseInt throw NumberFormatException.
	 */
	public final int getPort() {
		if (port == null ||port.length() <= 0) {
			port = PreferenceHelper.getString(
					"com.taxiapp.driver.PORT_FRONT", getInstance());
			if (port == null) {
				port = "30000";
			}
		}
		return Integer.parseInt(port);
	}

	/**
	 * Stops any running instance first so a repeated call does not leave an old connection open.
	 * The Messenger wraps a new MessageHandler tied to the calling thread's Looper, so this must
	 * be called on a thread that has one, such as the main thread.
	 */
	public final void startServices() {
		stopServices();
		Messenger callMessenger = new Messenger(new MessageHandler());
		Intent i = new Intent(this, NodeService.class);
		i.putExtra("com.selmevo.heytaxi.usuario.nodeservice.NodeService", callMessenger);
		startService(i);
		startService(new Intent(this, UpdateLocationService.class));
	}


	public final int getCountdownSeconds() {
		return countdownSeconds;
	}

	public final void setCountdownMinutes(final int countdownMinutes) {
		this.countdownMinutes = countdownMinutes;
	}

	
	public final void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public final void setPromotionListener(PromotionListener promotionListener) {
		this.promotionListener = promotionListener;
	}

	public final void setServiceListener(ServiceListener serviceListener) {
		this.serviceListener = serviceListener;
	}

	public final void stopServices() {
		try {
			// A NullPointerException from a missing connection is swallowed, so the stopService
			// calls below always run.
			if(NodeService.getInstance() != null) {
				NodeService.getInstance().connection.disconnect();
			}
		} catch (NullPointerException e) {
			//ignore nulls
		}
		stopService(new Intent(this, NodeService.class));
		stopService(new Intent(this, UpdateLocationService.class));
	}

	public final void setCountdownSeconds(int countdownSeconds) {
		this.countdownSeconds = countdownSeconds;
	}

}
