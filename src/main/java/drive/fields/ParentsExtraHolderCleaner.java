/*
 * A cleaner whose only shown behaviour is reporting the fixed key parentsExtraHolder.
 */
package drive.fields;

final class ParentsExtraHolderCleaner implements FieldCleaner {
	@Override
	public final String getKey() {
		return "parentsExtraHolder";
	}
}
