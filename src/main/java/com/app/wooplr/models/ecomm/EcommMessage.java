/*
 * Represents a message with text, a type and a color, plus a formatted Spanned that
 * Utils.prettifyMe builds from the text. The span is built after parsing or on the first
 * getTextSpan call, and it is not part of the JSON. Equality and hashing use only the text, while
 * compareTo orders messages by the text's hash code.
 */
package com.app.wooplr.models.ecomm;

import android.text.Spanned;

import com.app.wooplr.utils.Utils;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

@JsonObject
public class EcommMessage implements Comparable<EcommMessage> {

  @JsonField
  private String text;
  @JsonField
  private String type;
  @JsonField
  private String color;
  /**
   * Not a JSON field; it is derived from text and cached here.
   */
  private Spanned textSpan;

  public EcommMessage() {
  }

  /**
   * Stores color unchanged, without the "#" prefix that setColor would add, and leaves textSpan to
   * be built on the first getTextSpan call.
   */
  public EcommMessage(String text,String type,String color) {
    this.text = text;
    this.type = type;
    this.color = color;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
   // Adds a "#" prefix when one is missing: "ff0000" becomes "#ff0000", while "#fff" and null stay
   // as they are.
   this.color = ( (color != null && !color.startsWith("#") ) ? "#" + color : color  );


  }

  @OnJsonParseComplete
  public void setSpan() {
    // With null or empty text, textSpan is left as it is, so a span set earlier through
    // setTextSpan survives.
    if (text != null && !Utils.isEmpty(text)) {
      textSpan = Utils.prettifyMe(text);
    }
  }

  public Spanned getTextSpan() {
    // With empty text textSpan stays null, so each call retries setSpan and again returns null.
    if (textSpan == null) {
      setSpan();
    }
    return textSpan;
  }

  public void setTextSpan(Spanned textSpan) {
    this.textSpan = textSpan;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    final EcommMessage message = (EcommMessage) o;
    // Two distinct messages whose text is null are never equal to each other.
    return text != null && text.equals(message.text);

  }

  @Override public int hashCode() {
    // Only the text, as equals compares only the text.
    return text != null ? text.hashCode() : 0;
  }

  @Override public int compareTo(EcommMessage another) {
    // Orders by the text's hash code, with empty text counted as 0, so the order is not
    // alphabetical and two different texts with the same hash compare as 0.
    int anotherCompare = Utils.isEmpty(another.text) ? 0 : another.text.hashCode();
    int originalCompare = Utils.isEmpty(this.text) ? 0 : this.text.hashCode();

    return originalCompare < anotherCompare ? -1 : (originalCompare == anotherCompare ? 0 : 1);
  }
}
