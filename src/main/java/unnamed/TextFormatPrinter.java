/*
 * Renders a message as indented text by reflecting over its declared methods. printMessage
 * collects setters, has-methods and getters, then walks the getters in name order. It prints
 * repeated, map and singular fields through printField, skips unset defaults, and finally prints
 * unknown fields by field number. printField recurses into lists, maps, entries and nested
 * messages, adding two spaces of indent per level.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class TextFormatPrinter {
	/**
	 * A shared 80-space buffer that indent copies from instead of appending one char at a time.
	 */
	public static final char[] SPACES = new char[80];

	static {
		Arrays.fill(SPACES, ' ');
	}

	public static void indent(StringBuilder sb, int indent) {
		while (indent > 0) {
			// Indent is appended in chunks of at most 80. For example, 170 appends 80, 80 and then
			// 10. Zero or negative appends nothing.
			int amount = indent <= SPACES.length ? indent : SPACES.length;
			sb.append(SPACES, 0, amount);
			indent -= amount;
		}
	}

	public static void printField(StringBuilder sb, int indent, String name, Object value) {
		// A list or map prints one line per element, each repeating the same field name; map
		// entries come back here as Map.Entry values.
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				printField(sb, indent, name, element);
			}
		} else {
			if (value instanceof Map) {
				for (Object entry : ((Map<?, ?>) value).entrySet()) {
					printField(sb, indent, name, entry);
				}
			} else {
				sb.append('\n');
				indent(sb, indent);
				if (!name.isEmpty()) {
					// Convert camelCase to snake_case.
					StringBuilder local = new StringBuilder();
					// For example, fooBarBaz becomes foo_bar_baz, and each capital letter,
					// including in a run such as URL, gets its own underscore.
					local.append(Character.toLowerCase(name.charAt(0)));

					for (int index = 1; index < name.length(); ++index) {
						char ch = name.charAt(index);
						if (Character.isUpperCase(ch)) {
							local.append("_");
						}

						local.append(Character.toLowerCase(ch));
					}

					name = local.toString();
				}

				sb.append(name);
				if (value instanceof String) {
					sb.append(": \"");
					String text = (String) value;
					ByteString str = ByteString.EMPTY;
					// Strings are encoded as UTF-8 and wrapped as a ByteString, so they are
					// escaped exactly like bytes fields.
					byte[] bytes = text.getBytes(ByteUtils.UTF8);
					sb.append(StringEscaper.escape(new ByteString(bytes)));
					sb.append('"');
				} else {
					if (value instanceof ByteString) {
						sb.append(": \"");
						sb.append(StringEscaper.escape((ByteString) value));
						sb.append('"');
					} else {
						if (value instanceof ProtoMessage) {
							sb.append(" {");
							// Nested fields go two spaces deeper, and the closing brace returns to
							// this field's indent.
							printMessage((ProtoMessage) value, sb, indent + 2);
							sb.append("\n");
							indent(sb, indent);
							sb.append("}");
						} else {
							if (value instanceof Map.Entry) {
								sb.append(" {");
								Map.Entry entry = (Map.Entry) value;
								printField(sb, indent + 2, "key", entry.getKey());
								printField(sb, indent + 2, "value", entry.getValue());
								sb.append("\n");
								indent(sb, indent);
								sb.append("}");
							} else {
								// Any other value, such as numbers, booleans or enums, prints
								// through its toString.
								sb.append(": ");
								sb.append(value);
							}
						}
					}
				}
			}
		}
	}

	public static void printMessage(ProtoMessage obj, StringBuilder out, int indent) {
		HashSet<String> setters = new HashSet<>();
		HashMap<String, Method> hasMethods = new HashMap<>();
		// A TreeMap, so fields print in alphabetical order of getter name rather than declaration
		// order.
		TreeMap<String, Method> getters = new TreeMap<>();
		Method[] methods = obj.getClass().getDeclaredMethods();
		int index = 0;

		for (Method method : methods) {
			// Static methods and names shorter than three characters are ignored. Setters are
			// recorded by name alone, while has and get methods must be public and take no
			// parameters.
			if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
				if (method.getName().startsWith("set")) {
					setters.add(method.getName());
				} else {
					if (Modifier.isPublic(method.getModifiers())
							&& method.getParameterTypes().length == 0) {
						if (method.getName().startsWith("has")) {
							hasMethods.put(method.getName(), method);
						} else {
							if (method.getName().startsWith("get")) {
								getters.put(method.getName(), method);
							}
						}
					}
				}
			}
		}

		for (Map.Entry<String, Method> entry : getters.entrySet()) {
			String name = entry.getKey().substring(3);
			// A getter such as getTagsList that returns List prints as repeated field Tags.
			// OrBuilderList getters and a bare getList are excluded.
			if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
				Method getter = entry.getValue();
				if (getter != null && getter.getReturnType().equals(List.class)) {
					printField(out, indent, name.substring(0, name.length() - 4),
							ProtoMessage.invokeGetter(getter, obj));
					continue;
				}
			}

			if (name.endsWith("Map") && !name.equals("Map")) {
				Method getter = entry.getValue();
				// Map getters must return Map, be public and not be deprecated; for example,
				// getLabelsMap prints as Labels.
				if (getter != null && getter.getReturnType().equals(Map.class)
						&& !getter.isAnnotationPresent(Deprecated.class)
						&& Modifier.isPublic(getter.getModifiers())) {
					printField(out, indent, name.substring(0, name.length() - 3),
							ProtoMessage.invokeGetter(getter, obj));
					continue;
				}
			}

			// Only fields with a setter; skip the "Bytes" variant of a string field.
			if (!setters.contains("set".concat(name))
					|| name.endsWith("Bytes")
					&& getters.containsKey("get".concat(name.substring(0, name.length() - 5)))) {
				continue;
			}

			Method getter = entry.getValue();
			Method hasMethod = hasMethods.get("has".concat(name));
			if (getter != null) {
				Object value = ProtoMessage.invokeGetter(getter, obj);
				boolean present;
				// Without a has-method, a value prints only when it is not a default: false, 0, a
				// float or double whose raw bits are zero (so -0.0 still prints), "", an empty
				// ByteString, or an enum at ordinal 0. Any other type, including Long, counts as
				// present.
				if (hasMethod == null) {
					present = true;
					boolean isDefault;
					if (value instanceof Boolean) {
						isDefault = !(Boolean) value;
					} else if (value instanceof Integer) {
						isDefault = (Integer) value == 0;
					} else if (value instanceof Float) {
						isDefault = Float.floatToRawIntBits((Float) value) == 0;
					} else if (value instanceof Double) {
						isDefault = Double.doubleToRawLongBits((Double) value) == 0L;
					} else if (value instanceof String) {
						isDefault = value.equals("");
					} else if (value instanceof ByteString) {
						isDefault = value.equals(ByteString.EMPTY);
					} else if (value instanceof LazyMessage) {
						// A LazyMessage counts as default only when it is the very object returned
						// by dynamicMethod(6).
						isDefault = value == (ProtoMessage) ((ProtoMessage) value).dynamicMethod(6);
					} else if (value instanceof Enum) {
						isDefault = ((Enum<?>) value).ordinal() == 0;
					} else {
						isDefault = false;
					}

					if (isDefault) {
						present = false;
					}
				} else {
					// With a has-method, its result alone decides presence, so an explicitly set
					// default value still prints.
					present = (Boolean) ProtoMessage.invokeGetter(hasMethod, obj);
				}

				if (present) {
					printField(out, indent, name, value);
				}
			}
		}

		UnknownFieldSet unknownFields = obj.unknownFields;
		if (unknownFields != null) {
			for (; index < unknownFields.count; index++) {
				// Unknown fields are labelled by field number: shifting right by 3 drops the
				// wire-type bits, so tag 26 prints as 3.
				printField(out, indent, String.valueOf(unknownFields.tags[index] >>> 3),
						unknownFields.values[index]);
			}
		}
	}
}
