// Device stand-in: replaces Android's EGLContext, whose EGL is native, with one whose getEGL()
// answers as a GPU with one OpenGL ES 2.0 config would. Loaded ahead of android-all under
// Robolectric; no surface and no context is ever made.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL)Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
		new Class<?>[] {EGL10.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "eglChooseConfig":
				// (display, attributes, configs, size, numConfig): one config fits
				EGLConfig[] configs = (EGLConfig[])args[2];
				if (configs != null && configs.length > 0) configs[0] = new EGLConfig() {};
				((int[])args[4])[0] = 1;
				return true;
			case "eglInitialize":
				return true;
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			case "toString":
				return "stand-in EGL";
			default:
				Class<?> type = method.getReturnType();
				return type == boolean.class ? false : type == int.class ? 0 : null;
			}
		});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
