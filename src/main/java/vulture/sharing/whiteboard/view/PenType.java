/*
 * Pen modes; Stroke.toProto derives the encoded alpha from TRANSLUCENT and ERASER.
 */
package vulture.sharing.whiteboard.view;

public enum PenType{
	OPAQUE,
	TRANSLUCENT,
	ERASER
}
