/*
 * Keeps string key/value pairs in a Hashtable, filled by parsing a byte buffer read whole from a
 * file, a classpath resource or any stream. load reads all bytes first, then calls the native next
 * repeatedly to pull out one pair at a time. store writes the table back as text, and
 * storeOriginal replays the raw bytes kept by a load that asked for them.
 */
package com.braberex.util;

import com.braberex.io.FileInputStream;
import com.braberex.io.XFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class XProperties {

	private Hashtable hash = new Hashtable(23);

	/**
	 * Exact bytes of the last load called with storeOriginal true; null until then.
	 */
	private byte[] original;

	public int size() {
		return hash.size();
	}

	public String getProperty(String key) {
		return (String) hash.get(key);
	}

	public void setProperty(String key, String value) {
		hash.put(key, value);
	}

	public Enumeration propertyNames() {
		return hash.keys();
	}

	/**
	 * Any failure, such as a missing file, is caught and dropped, so the caller gets no sign of
	 * it.
	 */
	public void loadFile(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			load(in, XFile.filesize(path), false);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A missing resource gives a null stream, so in.available() throws and the catch drops it;
	 * nothing is loaded.
	 */
	public void loadJarFile(String path) {
		InputStream in = null;
		try {
			in = this.getClass().getResourceAsStream(path);
			load(in, in.available(), false);
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	public void load(InputStream in, int length, boolean storeOriginal) throws IOException {
		byte[] data = null;

		if (in == null) return;
		// With length 0 or less, the stream's available() count is taken as the full size.
		int len = length <= 0 ? in.available() : length;
		int pos = 0;
		int num = 0;
		data = new byte[len];
		// Reads until pos reaches len; when the buffer fills it grows by 2048 bytes, but len is
		// unchanged, so the len check then ends the loop.
		while ((num = in.read(data, pos, len - pos)) != -1) {
			pos += num;
			if (data.length == pos) {
				byte[] temp = new byte[data.length + 2048];
				System.arraycopy(data, 0, temp, 0, pos);
				data = temp;
			}
			if (len <= pos) break;
		}
		// A stream that ends early, e.g. 7 bytes read of 10 expected, fails here before any pair
		// is parsed.
		if (len != pos) throw new IOException();
		pos = 0;
		String[] keyval = new String[2];
		// next parses from pos, fills keyval and returns where to resume, with -1 ending the loop;
		// a pair with a null half is skipped, and keyval is cleared so nothing carries into the
		// next pass.
		do {
			pos = next(data, pos, keyval);
			if (keyval[0] != null & keyval[1] != null) {
				hash.put(keyval[0], keyval[1]);
			}
			keyval[0] = keyval[1] = null;
		} while (pos != -1);
		if (storeOriginal) {
			original = new byte[len];
			System.arraycopy(data, 0, original, 0, len);
		}
	}

	/**
	 * Writes one "key: value" line per entry, in Hashtable order, with the writer's default
	 * encoding.
	 */
	public void store(OutputStream out) throws IOException {
		OutputStreamWriter ow = new OutputStreamWriter(out);
		Enumeration en = hash.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			ow.write((key + ": " + hash.get(key) + "\n"));
		}
		ow.flush();
	}

	/**
	 * Throws IOException when no load kept the original bytes.
	 */
	public void storeOriginal(OutputStream out) throws IOException {
		if (original != null){
			out.write(original);
			out.flush();
		} else {
			throw new IOException();
		}
	}

	private static native int next(byte[] bytes, int position, String[] keyval);

}
