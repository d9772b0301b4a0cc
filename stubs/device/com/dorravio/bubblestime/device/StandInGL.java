// Device stand-in: the phone's GPU. One proxy answers libGDX's GL20 and Khronos' GL10: it names
// itself OpenGL ES 2.0, hands out fresh object ids, lets every shader compile and link, and draws
// no pixel. A renderer is not rebuilt.
package com.dorravio.bubblestime.device;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

final class StandInGL {
	private StandInGL() {
	}

	static Object create() {
		AtomicInteger ids = new AtomicInteger();
		return Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
			new Class<?>[] {GL20.class, javax.microedition.khronos.opengles.GL10.class}, (proxy, method, args) -> {
				String name = method.getName();
				Class<?> type = method.getReturnType();
				if (name.equals("glGetString"))
					return (Integer)args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "stand-in";
				if (name.startsWith("glGen") || name.startsWith("glCreate")) {
					if (type == int.class)
						return ids.incrementAndGet();
					if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer)args[1];
						for (int i = 0; i < (Integer)args[0]; i++)
							buffer.put(buffer.position() + i, ids.incrementAndGet());
					}
					return null;
				}
				if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
					int pname = (Integer)args[1];
					((IntBuffer)args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					return null;
				}
				switch (name) {
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "stand-in GL";
				}
				if (type == String.class)
					return "";
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				if (type == float.class)
					return 0f;
				if (type == long.class)
					return 0L;
				return null;
			});
	}
}
