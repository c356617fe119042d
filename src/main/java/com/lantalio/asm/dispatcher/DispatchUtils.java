/*
 * Turns a pipe-separated method config string into a DispatchBean holding the loaded class, a
 * reflected Method and a hook flag, and offers the reflection helpers behind it.
 * parse2DispatchBean maps parameter type names to Class objects, loads the target class, then
 * calls findMethodRecursive, which walks declared methods up the type hierarchy and makes the
 * match accessible. findMethod is a separate lookup over public methods only, and
 * getMethodDescriptor renders a Method as a JVM descriptor through appendDescriptor. Every member
 * is static and no state is kept.
 */
package com.lantalio.asm.dispatcher;

import java.lang.reflect.Method;

public class DispatchUtils
{

	/**
	 * Expects exactly five fields, class|method|(paramTypes)|returnType|flag; for example
	 * "com.x.A|foo|(int,java.lang.String[])|void|1" resolves foo(int, String[]) on com.x.A with
	 * isMethodHook true. String.split drops trailing empty fields, so a config ending in '|'
	 * yields fewer than five parts and is rejected. Any failure after the field count check is
	 * rethrown wrapped in QASMDispatcherException. This includes an unknown class, a missing
	 * method, or a param field too short to strip.
	 */
	public static DispatchBean parse2DispatchBean(String strMethod)
	{
		if (strMethod == null || strMethod.trim().isEmpty())
		{
			throw new QASMDispatcherException("QASMDispatcher:dispatchMethod ERR:cannot found methodConfig");
		}
		String[] args = strMethod.split("\\|");
		if (args.length != 5)
		{
			throw new QASMDispatcherException(
					"QASMDispatcher:WRRONG methodConfig,should like com.xxx.A|methodA|methodparamclassList|returnclassName|0");
		}
		try
		{
			String className = args[0];
			String methodName = args[1];
			// The first and last characters of the trimmed param field are cut off as delimiters,
			// so "(int,long)" becomes "int,long" and "()" becomes empty.
			String strparamTypes = args[2].trim().substring(1);
			strparamTypes = strparamTypes.substring(0, strparamTypes.length() - 1);
			String isMethodHookStr = args[4];
			// Stays null for an empty list; getDeclaredMethod treats a null parameter array as no
			// parameters.
			Class<?>[] parameters = null;
			if (!strparamTypes.isEmpty())
			{
				String[] paramClassName = strparamTypes.split(",");
				parameters = new Class<?>[paramClassName.length];
				for (int i = 0; i < paramClassName.length; i++)
				{
					// Class.forName cannot load source spellings such as "int" or "int[]". So
					// primitives, their arrays, and String and Object arrays up to two dimensions
					// are matched by name here. Any other name goes to Class.forName and must be a
					// binary name, such as "[Ljava.lang.Integer;" for an Integer array.
					String cName = paramClassName[i].trim();
					if ("int".equals(cName))
					{
						parameters[i] = int.class;
					}
					else if ("short".equals(cName))
					{
						parameters[i] = short.class;
					}
					else if ("char".equals(cName))
					{
						parameters[i] = char.class;
					}
					else if ("boolean".equals(cName))
					{
						parameters[i] = boolean.class;
					}
					else if ("long".equals(cName))
					{
						parameters[i] = long.class;
					}
					else if ("double".equals(cName))
					{
						parameters[i] = double.class;
					}
					else if ("float".equals(cName))
					{
						parameters[i] = float.class;
					}
					else if ("byte".equals(cName))
					{
						parameters[i] = byte.class;
					}
					else if ("int[]".equals(cName))
					{
						parameters[i] = int[].class;
					}
					else if ("short[]".equals(cName))
					{
						parameters[i] = short[].class;
					}
					else if ("char[]".equals(cName))
					{
						parameters[i] = char[].class;
					}
					else if ("boolean[]".equals(cName))
					{
						parameters[i] = boolean[].class;
					}
					else if ("long[]".equals(cName))
					{
						parameters[i] = long[].class;
					}
					else if ("double[]".equals(cName))
					{
						parameters[i] = double[].class;
					}
					else if ("float[]".equals(cName))
					{
						parameters[i] = float[].class;
					}
					else if ("byte[]".equals(cName))
					{
						parameters[i] = byte[].class;
					}
					else if ("java.lang.String[]".equals(cName))
					{
						parameters[i] = String[].class;
					}
					else if ("java.lang.Object[]".equals(cName))
					{
						parameters[i] = Object[].class;
					}
					else if ("int[][]".equals(cName))
					{
						parameters[i] = int[][].class;
					}
					else if ("short[][]".equals(cName))
					{
						parameters[i] = short[][].class;
					}
					else if ("char[][]".equals(cName))
					{
						parameters[i] = char[][].class;
					}
					else if ("boolean[][]".equals(cName))
					{
						parameters[i] = boolean[][].class;
					}
					else if ("long[][]".equals(cName))
					{
						parameters[i] = long[][].class;
					}
					else if ("double[][]".equals(cName))
					{
						parameters[i] = double[][].class;
					}
					else if ("float[][]".equals(cName))
					{
						parameters[i] = float[][].class;
					}
					else if ("byte[][]".equals(cName))
					{
						parameters[i] = byte[][].class;
					}
					else if ("java.lang.String[][]".equals(cName))
					{
						parameters[i] = String[][].class;
					}
					else if ("java.lang.Object[][]".equals(cName))
					{
						parameters[i] = Object[][].class;
					}
					else
					{
						parameters[i] = Class.forName(cName);
					}
				}
			}
			Class<?> dispatchClass = Class.forName(className);
			Method dispatchedMethod = findMethodRecursive(dispatchClass, methodName, parameters);
			if (dispatchedMethod == null)
			{
				throw new RuntimeException(
						"canot found method" + methodName + " from class:" + className + " and it's superclasses(interfaces)");
			}
			DispatchBean bean = new DispatchBean();
			bean.method = dispatchedMethod;
			bean.dispatchClass = dispatchClass;
			// Only the exact string "1" turns the hook on; "0", " 1" or anything else leaves it
			// false.
			bean.isMethodHook = "1".equals(isMethodHookStr);
			return bean;
		}
		catch (Exception e)
		{
			throw new QASMDispatcherException(e);
		}
	}

	/**
	 * Looks up a public method with getMethod, which already includes public members inherited
	 * from superclasses and interfaces. On NoSuchMethodException it moves to the superclass when
	 * searchSupers is true, otherwise it stops. The loop ends when a method is found or the chain
	 * runs past the root, and null is returned if nothing matched. Null or empty params both mean
	 * a no-argument method.
	 */
	public static Method findMethod(Class<?> realClass, String methodName, Class<?>[] params, boolean searchSupers)
	{
		Class<?> clazz = realClass;
		Method bootMethod = null;
		while (bootMethod == null && clazz != null)
		{
			try
			{
				if (params == null || params.length == 0)
				{
					bootMethod = clazz.getMethod(methodName);
				}
				else
				{
					bootMethod = clazz.getMethod(methodName, params);
				}
			}
			catch (NoSuchMethodException e)
			{
				if (searchSupers)
				{
					clazz = clazz.getSuperclass();
				}
				else
				{
					clazz = null;
				}

			}
		}
		return bootMethod;
	}

	/**
	 * Searches declared methods of any access level on the given class, then recursively on its
	 * superclass. Its interfaces are searched only when a class has no superclass, as with an
	 * interface; they are tried in declaration order, stopping at the first hit. The match is made
	 * accessible with setAccessible(true) before it is returned; null means no match.
	 */
	public static Method findMethodRecursive(Class<?> metodClass, String methodName, Class<?>[] params)
	{
		Method method = null;
		Class<?> methodDefineClass = metodClass;
		try
		{
			method = methodDefineClass.getDeclaredMethod(methodName, params);
		}
		catch (NoSuchMethodException e)
		{
		}
		if (method == null)
		{
			Class<?> superClass = methodDefineClass.getSuperclass();
			if (superClass != null)
			{
				method = findMethodRecursive(superClass, methodName, params);
			}
			else
			{
				Class<?>[] interfaces = methodDefineClass.getInterfaces();
				if (interfaces != null && interfaces.length > 0)
				{
					for (int i = 0; i < interfaces.length; i++)
					{
						Class<?> interfaceClass = interfaces[i];
						method = findMethodRecursive(interfaceClass, methodName, params);
						if (method != null)
						{
							break;
						}
					}
				}
			}
		}
		if (method != null)
		{
			method.setAccessible(true);
		}
		return method;
	}

	/**
	 * Builds the JVM method descriptor from parameter and return types; for example int
	 * foo(String[] a, long b) yields "([Ljava/lang/String;J)I".
	 */
	public static String getMethodDescriptor(Method method)
	{
		Class<?>[] parTypes = method.getParameterTypes();
		StringBuffer buf = new StringBuffer();
		buf.append('(');
		for (int i = 0; i < parTypes.length; ++i)
		{
			appendDescriptor(buf, parTypes[i]);
		}
		buf.append(')');
		appendDescriptor(buf, method.getReturnType());
		return buf.toString();
	}

	/**
	 * Loops once per array dimension, appending '[' and moving to the component type. It then
	 * writes one primitive letter, or 'L', the class name with dots turned into slashes, and ';'.
	 * Long is the only primitive left when the checks fall through, so it gets 'J'.
	 */
	private static void appendDescriptor(final StringBuffer buf, final Class<?> clazz)
	{
		Class<?> type = clazz;
		while (true)
		{
			if (type.isPrimitive())
			{
				char car;
				if (type == Integer.TYPE)
				{
					car = 'I';
				}
				else if (type == Void.TYPE)
				{
					car = 'V';
				}
				else if (type == Boolean.TYPE)
				{
					car = 'Z';
				}
				else if (type == Byte.TYPE)
				{
					car = 'B';
				}
				else if (type == Character.TYPE)
				{
					car = 'C';
				}
				else if (type == Short.TYPE)
				{
					car = 'S';
				}
				else if (type == Double.TYPE)
				{
					car = 'D';
				}
				else if (type == Float.TYPE)
				{
					car = 'F';
				}
				else
				{
					car = 'J';
				}
				buf.append(car);
				return;
			}
			else if (type.isArray())
			{
				buf.append('[');
				type = type.getComponentType();
			}
			else
			{
				buf.append('L');
				final String name = type.getName();
				final int len = name.length();
				for (int i = 0; i < len; ++i)
				{
					char car = name.charAt(i);
					buf.append(car == '.' ? '/' : car);
				}
				buf.append(';');
				return;
			}
		}
	}
}
