/*
 * Converts a JSON document whose "ops" array holds text and embed inserts into one HTML string.
 * parse walks the ops in order and builds the current line in currentOp. A newline character
 * closes that line: the attributes of the op that holds the newline are applied to the whole line
 * through applyAttributes, and the line is then wrapped in a paragraph unless a blockquote or
 * header tag already encloses it. Image embeds first flush any pending line, then emit an img tag,
 * and their URLs are collected in imageUrls.
 */
package com.pelneto.data;

import java.util.ArrayList;
import java.util.List;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pelneto.helpers.Strings;
import com.pelneto.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RichTextDocument {

	/**
	 * Stays null when parse gets empty or invalid JSON or finds no "ops" array; otherwise it holds
	 * the concatenated HTML.
	 */
	private String html;
	private HtmlMode mode;
	/**
	 * Created lazily, so it stays null until the first accepted image URL is recorded.
	 */
	private List imageUrls;
	/**
	 * Each entry is a two-element String array {content, url}; the list is created on the first
	 * link that has non-empty content.
	 */
	private List links;
	private static final Character newlineChar = '\n';
	private static final Character carriageReturnChar = '\r';
	/**
	 * Holds the int value 10 and is compared against each char when a text insert is split into
	 * lines.
	 */
	private static final int newlineCode = newlineChar;

	static {
		carriageReturnChar.charValue();
	}

	public RichTextDocument(HtmlMode mode) {
		this.mode = mode;
	}

	/**
	 * The format argument is empty, so the result is always "<br>".
	 */
	private String lineBreakHtml() {
		return String.format("<br%s>", "");
	}

	public List getImageUrls() {
		return imageUrls;
	}

	public String getHtml() {
		return html;
	}

	/**
	 * Each enabled attribute puts its tag at the front of the builder and its closing tag at the
	 * end, so later checks become outer tags; for example {"bold":true,"italic":true} turns "x"
	 * into "<b><i>x</i></b>", and a header wraps everything else. Values of the wrong JSON type
	 * are ignored, and null attributes return the content unchanged.
	 */
	private String applyAttributes(JSONObject attributes, String content) {
		StringBuilder result = Strings.builder(content);
		if (attributes == null) {
			return result.toString();
		}
        Object color = attributes.opt("color");
        if (color != null && color instanceof String) {
            String colorString = (String) color;
            String colorAttr = String.format(" %s=\"%s:%s\"", "style", "color", TextUtils.htmlEncode(colorString));
            colorAttr = Strings.join("", colorAttr);
            String startTag = String.format("<span%s>", colorAttr);
            String endTag = "</span>";
            result.insert(0, startTag).append(endTag);
        }
        
        Object superscript = attributes.opt("superscript");
        if (superscript != null && superscript instanceof Boolean) {
            Boolean isShow = (Boolean) superscript;
            if (isShow) {
                String startTag = String.format("<sup%s>", "");
                String endTag = "</sup>";
                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object subscript = attributes.opt("subscript");
        if (subscript != null && subscript instanceof Boolean) {
            Boolean isShow = (Boolean) subscript;
            if (isShow) {
                String startTag = String.format("<sub%s>", "");
                String endTag = "</sub>";

                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object strike = attributes.opt("strikethrough");
        if (strike != null && strike instanceof Boolean) {
            Boolean isShow = (Boolean) strike;
            if (isShow) {
                String startTag = String.format("<s%s>", "");
                String endTag = "</s>";

                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object underline = attributes.opt("underline");
        if (underline != null && underline instanceof Boolean) {
            Boolean isShow = (Boolean) underline;
            if (isShow) {
                String startTag = String.format("<u%s>", "");
                String endTag = "</u>";

                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object italic = attributes.opt("italic");
        if (italic != null && italic instanceof Boolean) {
            Boolean isShow = (Boolean) italic;
            if (isShow) {
                String startTag = String.format("<i%s>", "");
                String endTag = "</i>";

                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object bold = attributes.opt("bold");
        if (bold != null && bold instanceof Boolean) {
            Boolean isShow = (Boolean) bold;
            if (isShow) {
                String startTag = String.format("<b%s>", "");
                String endTag = "</b>";
                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object link = attributes.opt("link");
        if (link != null && link instanceof String) {
            String url = StringUtils.normalize((String) link);
            // URLUtil.isNetworkUrl accepts only http and https URLs, so any other link value
            // leaves the content without an anchor.
            if (StringUtils.isNotEmpty(url) && URLUtil.isNetworkUrl(url)) {
                String urlAttr = String.format(" %s=\"%s\"", "href", TextUtils.htmlEncode(url));
                String targetAttr = String.format(" %s=\"%s\"", "target", "_blank");
                String attrString = Strings.concat("", urlAttr, targetAttr);
                String startTag = String.format("<a%s>", attrString);
                String endTag = "</a>";
                result.insert(0, startTag).append(endTag);
                // The content recorded here may already contain HTML from the tags applied above,
                // because wrapping happens in place on the builder.
                if (!StringUtils.isEmpty(content) && !StringUtils.isEmpty(url)) {
                    if (links == null) {
                        links = new ArrayList();
                    }
                    links.add(new String[] { content, url });
                }
            }
        }
        
        Object blockquote = attributes.opt("blockquote");
        if (blockquote != null && blockquote instanceof Boolean) {
            Boolean isShow = (Boolean) blockquote;
            if (isShow) {
                String startTag;
                String endTag;
                // In BASIC_HTML mode a blockquote becomes a plain paragraph, so that mode never
                // emits a blockquote element.
                if (HtmlMode.BASIC_HTML.equals(mode)) {
                    startTag = String.format("<p%s>", "");
                    endTag = "</p>";
                } else {
                    startTag = String.format("<blockquote%s>", "");
                    endTag = "</blockquote>";
                }

                result.insert(0, startTag).append(endTag);
            }
        }
        
        Object header = attributes.opt("header");
        if (header != null && header instanceof Integer) {
            int headerValue = ((Integer) header).intValue();
            // Only levels 1 through 6 produce h1 to h6; a level such as 0 or 7 is ignored.
            if (headerValue >= 1 && headerValue <= 6) {
                String startTag = String.format("<h%s%s>", headerValue, "");
                String endTag = String.format("</h%s>", headerValue);

                result.insert(0, startTag).append(endTag);
            }
        }
		return result.toString();
	}

	private String wrapParagraph(String content) {
		if (content == null) {
			// A null argument is passed straight through instead of becoming "<p>null</p>".
			return content;
		}
		String startTag = String.format("<p%s>", "");
		String endTag = "</p>";
		return Strings.concat(startTag, content, endTag);
	}

	/**
	 * Always returns a document; on bad input its html is null. Ops that are not objects or that
	 * lack "insert" are skipped.
	 */
	public static RichTextDocument parse(String json, HtmlMode mode) {
		RichTextDocument document = new RichTextDocument(mode);
		JSONObject object = null;
		if (!StringUtils.isEmpty(json)) {
			try {
				object = new JSONObject(json);
			} catch (Exception ex) {
				// A parse failure is only printed, and the method continues with a null object.
				ex.printStackTrace();
			}
		}
		JSONArray ops = null;
		if (object != null) {
			ops = object.optJSONArray("ops");
		}

		if (ops != null) {
			StringBuilder allHtml = new StringBuilder();
			StringBuilder plainTextHtml = new StringBuilder();
			int opLength = ops.length();
			String currentOp = "";
			for (int i = 0; i < opLength; i++) {
				JSONObject op = ops.optJSONObject(i);
				if (op == null) {
					continue;
				}
				Object insert = op.opt("insert");
				if (insert == null) {
					continue;
				}
				JSONObject attributes = op.optJSONObject("attributes");
				if (insert instanceof String) {
					String insertString = (String) insert;
					insertString = StringUtils.normalize(insertString);
					plainTextHtml.append(insertString);
					// The text is HTML-encoded before the newline check; the newline character
					// itself is left as it is, so the split below still finds it.
					insertString = TextUtils.htmlEncode(insertString);

					// Only '\n' ends a line; any '\r' stays inside the line text.
					String moffset = "" + newlineChar;
					boolean check = StringUtils.isEmpty(insertString) ? false : insertString
							.contains(moffset);
					if (check) {
						char[] characters = insertString.toCharArray();
						for (int j = 0; j < characters.length; j++) {
							char c = characters[j];
							boolean flush = c == newlineCode;
							if (flush) {
								// An empty line becomes "<br>" and keeps flush true, so "\n\n"
								// yields "<p><br></p><p><br></p>".
								if (StringUtils.isEmpty(currentOp)) {
									currentOp = Strings.builder(currentOp)
											.append(document.lineBreakHtml())
											.toString();
								} else {
									// These are the attributes of the op that holds the newline,
									// applied to the whole accumulated line; for example "Title"
									// followed by "\n" with {"header":2} gives "<h2>Title</h2>".
									if (attributes != null) {
										currentOp = document.applyAttributes(
												attributes, currentOp);
									}
									boolean isWrap = false;
									if (attributes != null) {
										Object blockquote = attributes
												.opt("blockquote");
										if (blockquote != null
												&& blockquote instanceof Boolean
												&& (Boolean) blockquote) {
											isWrap = true;
										} else {
											Object header = attributes
													.opt("header");
											if (header != null
													&& header instanceof Integer) {
												int headerValue = ((Integer) header)
														.intValue();
												if (headerValue >= 1
														&& headerValue <= 6) {
													isWrap = true;
												}
											}
										}
									}
									// A blockquote or header already supplies a block element, so
									// the line is not wrapped in a paragraph as well.
									if (isWrap) {
										flush = false;
									} else {
										flush = true;
									}
								}

								if (flush) {
									currentOp = document.wrapParagraph(currentOp);
								}
								allHtml.append(currentOp);
								currentOp = "";
							} else {
								// Characters before a newline inside the same insert are added
								// without their op's attributes; those attributes are applied only
								// when the newline is reached.
								currentOp += c;
							}
						}
					} else {
						// A text insert without a newline is styled at once and added to the
						// pending line; for example "Hi " and then bold "there" give "Hi
						// <b>there</b>", which the next plain "\n" turns into "<p>Hi
						// <b>there</b></p>".
						if (currentOp != null && insertString != null) {
							StringBuilder builder = Strings.builder(currentOp);
							if (attributes == null) {
								builder.append(insertString);
							} else {
								builder.append(document.applyAttributes(
										attributes, insertString));
							}
							currentOp = builder.toString();
						}
					}
				} else if (insert instanceof JSONObject) {
					// Pending text is closed as its own paragraph before the embed, so the embed
					// never shares a line with the text before it.
					if (StringUtils.isNotEmpty(currentOp)) {
						allHtml.append(document.wrapParagraph(currentOp));
						currentOp = "";
					}
					JSONObject image = (JSONObject) insert;
					String opHtml;
					if (currentOp != null) {
						StringBuilder opBuilder = Strings.builder(currentOp);
						StringBuilder html = new StringBuilder();
						Object imageData = image.opt("image");
						if (imageData != null) {
							if (imageData instanceof String) {
								String imgUrl = StringUtils
										.normalize((String) imageData);
								// Only http and https image sources are accepted; any other value
								// produces no img tag and is not added to imageUrls.
								if (StringUtils.isNotEmpty(imgUrl) && URLUtil.isNetworkUrl(imgUrl)) {
									String srcAttr = String.format(
											" %s=\"%s\"", "src", TextUtils.htmlEncode(imgUrl));
									String altAttr = String.format(
											" %s=\"%s\"", "alt", "");
									String dimensionalAttrs = "";
									String imgCaption = "";
									if (attributes != null) {
										Object imageWidth = attributes
												.opt("originalImageWidth");
										if (imageWidth != null
												&& imageWidth instanceof Integer) {
											StringBuilder builder = Strings
													.builder("");
											// Width and height are written as data attributes, for
											// example " data-width=\"640\"", and only when they
											// are JSON integers.
											builder.append(String.format(
													" %s=\"%s\"", "data-width",
													imageWidth));
											dimensionalAttrs = builder
													.toString();
										}
										Object imageHeight = attributes
												.opt("originalImageHeight");
										if (imageHeight != null
												&& imageHeight instanceof Integer) {
											StringBuilder builder = Strings
													.builder(dimensionalAttrs);
											builder.append(String.format(
													" %s=\"%s\"",
													"data-height", imageHeight));
											dimensionalAttrs = builder
													.toString();
										}
										Object ic = attributes.opt("iC");
										if (ic != null && ic instanceof String) {
											imgCaption = StringUtils
													.normalize((String) ic);
										}
									}
									html.append(String.format("<img%s>",
											Strings.concat("", srcAttr, altAttr,
													dimensionalAttrs)));
									// The caption is encoded again here because it was only
									// normalized, not escaped, when it was read.
									if (StringUtils.isNotEmpty(imgCaption)) {
										html.append(String.format(
												"<span%s>", ""));
										html.append(TextUtils.htmlEncode(imgCaption));
										html.append("</span>");
									}
									// The URL is recorded in both modes, so in BASIC_HTML mode
									// imageUrls is still filled even though the markup is dropped.
									if (!StringUtils.isEmpty(imgUrl)) {
										if (document.imageUrls == null) {
											document.imageUrls = new ArrayList();
										}
										document.imageUrls.add(imgUrl);
									}
								}
							} else if (imageData instanceof JSONObject) {
								// An object-valued image replaces the markup with a line break, so
								// the embed becomes "<p><br></p>" outside BASIC_HTML mode.
								html = new StringBuilder(document
										.lineBreakHtml());
							}
						}
						if (html != null) {
							opBuilder.append(html.toString());
						}
						opHtml = opBuilder.toString();
					} else {
						opHtml = currentOp;
					}
					// in basic mode the embed markup is not emitted
					if (!HtmlMode.BASIC_HTML.equals(document.mode)) {
						// Embeds of any other kind leave opHtml empty, which gives "<p></p>" here.
						allHtml.append(document.wrapParagraph(opHtml));
						currentOp = "";
					}
				}

			}
			// Only lines closed by a newline or an embed have been appended at this point.
			document.html = allHtml.toString();
		}

		return document;
	}
}
