/*
 * Finds service providers listed in META-INF/services files. loadServices asks the class loader
 * for every resource named after the interface, and readServiceNames adds each listed class name
 * to a shared set. Each name is then loaded and created with its no-argument constructor. Failures
 * are swallowed, so the result holds only the providers that loaded.
 */
package cn.com.welvinor.mapptracker.util2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ServiceProviders {

	public static <T> Set<T> loadServices(Class<T> cls, ClassLoader classLoader) {
		HashSet services = new HashSet();
		HashSet<String> classNames = new HashSet<>();
		Set<String> loadedUrls = new HashSet<>();
		try {
			Enumeration<URL> resources = classLoader.getResources("META-INF/services/" + cls.getName());
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				// A URL already read is skipped, so a resource listed twice is parsed once.
				if (!loadedUrls.contains(url.toString())) {
					readServiceNames(url, classNames);
					loadedUrls.add(url.toString());
				}
			}
		} catch (IOException ignored) {
		}
		Iterator<String> it = classNames.iterator();
		while (it.hasNext()) {
			try {
				// The name set removes duplicates, so each class is instantiated at most once; a
				// class that fails to load or construct is left out.
				services.add(classLoader.loadClass(it.next()).newInstance());
			} catch (Exception ignored) {
			}
		}
		return services;
	}

	private static void readServiceNames(URL url, Set<String> names) throws IOException {
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = url.openStream();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				// '#' starts a comment
				int commentStart = line.indexOf('#');
				if (commentStart >= 0) {
					line = line.substring(0, commentStart);
				}
				// For example, "  a.b.Impl # note" becomes "a.b.Impl"; blank and comment-only
				// lines add nothing.
				String name = line.trim();
				if (name.length() != 0) {
					names.add(name);
				}
			}
		} catch (Throwable th) {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			throw th;
		}
		bufferedReader.close();
		if (inputStream != null) {
			inputStream.close();
		}
	}
}
