/*
 * Stand-in for Google's geocoding web service and for the photo files behind the Picasa rows'
 * URLs: a small HTTP server on 127.0.0.1 (the JDK's own server). The places come from places.tsv
 * beside this file: each with English and Korean names, its parent (district, city, province,
 * country) and coordinates.
 *   /maps/api/geocode/json?address=TEXT&language=ko|en  the places whose name contains TEXT,
 *                                                       or whose whole address is TEXT
 *   /maps/api/geocode/json?latlng=LAT,LNG&language=...  the nearest place, then its parents
 *   /photos/NAME                                        the file NAME of the photo folder
 * Answers are in the JSON shape of Google's service: status, results[].formatted_address,
 * results[].geometry.location.lat/lng.
 */
package com.almero.app.lbs.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeocodeServer {

	private static class Place {
		String id, parent, nameEn, nameKo;
		double lat, lng;
	}

	private final List<Place> mPlaces = new ArrayList<Place>();
	private final Map<String, Place> mById = new HashMap<String, Place>();
	private final File mPhotoDir;
	private final HttpServer mServer;

	/** Starts the server on the port of 127.0.0.1 (0: a free one); photos are served from photoDir. */
	public GeocodeServer(File photoDir, int port) throws IOException {
		mPhotoDir = photoDir;
		BufferedReader in = new BufferedReader(new InputStreamReader(
				GeocodeServer.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("#") || line.isEmpty())
				continue;
			String[] f = line.split("\t");
			Place p = new Place();
			p.id = f[0];
			p.parent = f[1];
			p.nameEn = f[2];
			p.nameKo = f[3];
			p.lat = Double.parseDouble(f[4]);
			p.lng = Double.parseDouble(f[5]);
			mPlaces.add(p);
			mById.put(p.id, p);
		}
		in.close();

		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/maps/api/geocode/json", this::geocode);
		mServer.createContext("/photos/", this::photo);
		mServer.start();
	}

	/** http://127.0.0.1:PORT, the value for the setting lbs.geocode.host */
	public String getHost() {
		return "http://127.0.0.1:" + getPort();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void geocode(HttpExchange exchange) throws IOException {
		Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
		boolean korean = "ko".equals(params.get("language"));
		List<Place> found = new ArrayList<Place>();
		String status = null;
		if (params.containsKey("address")) {
			String text = params.get("address").toLowerCase();
			for (Place p : mPlaces) {
				if (!text.isEmpty() && (p.nameEn.toLowerCase().contains(text) || p.nameKo.contains(text)
						|| address(p, korean).toLowerCase().equals(text)))
					found.add(p);
			}
		} else if (params.containsKey("latlng")) {
			String[] ll = params.get("latlng").split(",");
			double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
			Place nearest = null;
			for (Place p : mPlaces) {
				if (nearest == null || distance(p, lat, lng) < distance(nearest, lat, lng))
					nearest = p;
			}
			for (Place p = nearest; p != null; p = mById.get(p.parent))
				found.add(p);
		} else {
			status = "INVALID_REQUEST";
		}
		if (status == null)
			status = found.isEmpty() ? "ZERO_RESULTS" : "OK";
		send(exchange, 200, "application/json; charset=UTF-8", json(status, found, korean).getBytes(StandardCharsets.UTF_8));
	}

	private void photo(HttpExchange exchange) throws IOException {
		File file = new File(mPhotoDir, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile())
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		else
			send(exchange, 404, "text/plain", new byte[0]);
	}

	private static double distance(Place p, double lat, double lng) {
		return (p.lat - lat) * (p.lat - lat) + (p.lng - lng) * (p.lng - lng);
	}

	/** English addresses run from the place to its country, Korean ones from the country down. */
	private String address(Place place, boolean korean) {
		StringBuilder sb = new StringBuilder();
		for (Place p = place; p != null; p = mById.get(p.parent)) {
			if (korean)
				sb.insert(0, sb.length() == 0 ? p.nameKo : p.nameKo + " ");
			else
				sb.append(sb.length() == 0 ? p.nameEn : ", " + p.nameEn);
		}
		return sb.toString();
	}

	private String json(String status, List<Place> places, boolean korean) {
		try {
			JSONArray results = new JSONArray();
			for (Place p : places) {
				JSONObject location = new JSONObject().put("lat", p.lat).put("lng", p.lng);
				results.put(new JSONObject().put("formatted_address", address(p, korean))
						.put("geometry", new JSONObject().put("location", location)));
			}
			return new JSONObject().put("status", status).put("results", results).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
