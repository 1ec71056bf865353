/*
 * Builds, at class load, a name-to-field table and a key-to-cleaner table from fixed field
 * constants, then answers lookups by name. The static block registers each field and then each
 * cleaner in turn. A repeated field name or cleaner key throws inside class initialization, so the
 * class fails to load rather than keeping a partial table. The register methods are private and
 * called only from that block, so both maps are only read afterwards.
 */
package drive.fields;

import com.google.android.gms.internal.drive.b0_2;
import com.google.android.gms.internal.drive.h_2;
import com.google.android.gms.internal.drive.k_2;
import com.google.android.gms.internal.drive.t_2;

import java.util.HashMap;

import metadata.BasicField;
import metadata.MetadataKey;

public final class FieldRegistry {
	/**
	 * Keyed by field name; findField casts the stored value to MetadataKey on the way out.
	 */
	private static final HashMap<String, Object> fieldsByName =
			new HashMap<>();

	private static final HashMap<String, FieldCleaner> cleanersByKey =
			new HashMap<>();

	static {
		registerField(h_2.a);
		registerField(h_2.G);
		registerField(h_2.x);
		registerField(h_2.E);
		registerField(h_2.H);
		registerField((BasicField) h_2.n);
		registerField(h_2.m);
		registerField(h_2.o);
		registerField(h_2.p);
		registerField(h_2.q);
		registerField(h_2.k);
		registerField(h_2.s);
		registerField(h_2.t);
		registerField(h_2.u);
		registerField(h_2.C);
		registerField(h_2.b);
		registerField(h_2.z);
		registerField(h_2.d);
		registerField(h_2.l);
		registerField(h_2.e);
		registerField(h_2.f);
		registerField(h_2.g);
		registerField(h_2.h);
		registerField(h_2.w);
		registerField(h_2.r);
		registerField(h_2.y);
		registerField(h_2.A);
		registerField(h_2.B);
		registerField(h_2.D);
		registerField(h_2.I);
		registerField(h_2.J);
		registerField(h_2.j);
		registerField(h_2.i);
		registerField((BasicField) h_2.F);
		registerField(h_2.v);
		registerField(h_2.c);
		registerField(h_2.K);
		registerField(h_2.L);
		registerField(h_2.M);
		registerField(h_2.N);
		registerField(h_2.O);
		registerField(h_2.P);
		registerField(h_2.Q);
		registerField(t_2.a);
		registerField(t_2.c);
		registerField(t_2.d);
		registerField(t_2.e);
		registerField(t_2.b);
		registerField(t_2.f);
		registerField(b0_2.a);
		registerField(b0_2.b);
		registerCleaner(CleanerHolder.cleaner);
		registerCleaner(k_2.b);
	}

	/**
	 * The put happens before the check, so on a duplicate the new cleaner has already replaced the
	 * old one when the exception is thrown.
	 */
	private static void registerCleaner(FieldCleaner cleaner) {
		if (cleanersByKey.put(cleaner.getKey(), cleaner) != null) {
			String key = cleaner.getKey();
			throw new IllegalStateException(
					new StringBuilder(String.valueOf(key).length() + 46)
							.append("A cleaner for key ").append(key)
							.append(" has already been registered").toString());
		}
	}

	/**
	 * The check comes before the insert, so a duplicate name leaves the first registration in
	 * place; the builder is presized to the name length plus the 33-character message prefix.
	 */
	private static void registerField(BasicField field) {
		if (fieldsByName.containsKey(field.getName())) {
			throw new IllegalArgumentException(
					new StringBuilder(String.valueOf(field.getName()).length() + 33)
							.append("Duplicate field name registered: ")
							.append(field.getName()).toString());
		}
		fieldsByName.put(field.getName(), field);
	}

	/**
	 * Returns null for an unregistered name, as HashMap.get does.
	 */
	public static MetadataKey findField(String key) {
		return (MetadataKey) fieldsByName.get(key);
	}
}
