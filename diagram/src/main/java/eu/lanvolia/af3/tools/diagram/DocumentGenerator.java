package eu.lanvolia.af3.tools.diagram;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Writes one document (LaTeX, HTML or Markdown) for a tree of diagram descriptors: a section per
 * descriptor, depth first, with its image, its port table and its specifications.
 */
public class DocumentGenerator {

	private static final Logger logger = Logger.getLogger(DocumentGenerator.class);

	private static final int BEGIN = 0, SECTION = 1, TABLE = 2, ROW = 3, TABLE_END = 4, SPECIFICATION = 5, END = 6;
	/** Templates by format: document begin, section (name, image), table head, row, table end, specification (title, text), document end. */
	private static final Map<String, String[]> TEMPLATES = new HashMap<>();
	static {
		TEMPLATES.put("tex", new String[] {
				"\\documentclass{article}\n\\usepackage[T1]{fontenc}\n\\usepackage{graphicx}\n\\begin{document}\n\\title{%s}\n\\date{}\n\\maketitle\n",
				"\\section{%s}\n\\includegraphics[width=\\linewidth]{%s}\n\n",
				"\\begin{tabular}{|l|l|l|l|l|}\n\\hline\nName & Direction & Type & Range & Notes \\\\ \\hline\n",
				"%s & %s & %s & %s & %s \\\\ \\hline\n", "\\end{tabular}\n\n",
				"\\subsection*{%s}\n\\begin{verbatim}\n%s\n\\end{verbatim}\n\n", "\\end{document}\n" });
		TEMPLATES.put("html", new String[] {
				"<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>%1$s</title></head>\n<body>\n<h1>%1$s</h1>\n",
				"<h2>%1$s</h2>\n<p><img src=\"%2$s\" alt=\"%1$s\"></p>\n",
				"<table border=\"1\">\n<tr><th>Name</th><th>Direction</th><th>Type</th><th>Range</th><th>Notes</th></tr>\n",
				"<tr><td>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n", "</table>\n",
				"<h3>%s</h3>\n<pre>%s</pre>\n", "</body>\n</html>\n" });
		TEMPLATES.put("md", new String[] { "# %s\n\n", "## %1$s\n\n![%1$s](%2$s)\n\n",
				"| Name | Direction | Type | Range | Notes |\n|---|---|---|---|---|\n", "| %s | %s | %s | %s | %s |\n", "\n",
				"### %s\n\n```\n%s\n```\n\n", "" });
	}

	private String projectName;
	private String format;
	private DiagramDescriptor root;

	public void init(String projectName, String format) {
		this.projectName = projectName;
		this.format = format;
	}

	public void setDiagramDescriptor(DiagramDescriptor root) {
		this.root = root;
	}

	/**
	 * Writes the document, named after the project with the format as extension, into the
	 * directory.
	 */
	public void generate(String directory) {
		String[] templates = TEMPLATES.get(format);
		StringBuilder document = new StringBuilder(String.format(templates[BEGIN], escape(projectName)));
		appendSection(document, templates, root);
		document.append(templates[END]);
		File file = new File(directory, projectName + "." + format);
		try {
			Files.writeString(Paths.get(file.getPath()), document);
		} catch (IOException e) {
			logger.error("Cannot write document " + file, e);
		}
	}

	private void appendSection(StringBuilder document, String[] templates, DiagramDescriptor descriptor) {
		String image = new File(descriptor.imageFile).getName();
		document.append(String.format(templates[SECTION], escape(descriptor.componentName), verbatim(image)));
		document.append(templates[TABLE]);
		for (PortDescriptor port : descriptor.ports) {
			document.append(String.format(templates[ROW], escape(port.name), escape(port.direction), escape(port.type),
					escape(port.range), escape(port.notes)));
		}
		document.append(templates[TABLE_END]);
		for (Map.Entry<String, String> specification : descriptor.specifications.entrySet()) {
			String title = descriptor.specificationTitles.getOrDefault(specification.getKey(), specification.getKey());
			document.append(String.format(templates[SPECIFICATION], escape(title), verbatim(specification.getValue())));
		}
		for (DiagramDescriptor child : descriptor.children) {
			appendSection(document, templates, child);
		}
	}

	/** Text shown as it is: escaped for HTML only (LaTeX and Markdown put it in verbatim blocks). */
	private String verbatim(String text) {
		return format.equals("html") ? escape(text) : text;
	}

	private String escape(String text) {
		if (text == null) {
			return "";
		}
		switch (format) {
		case "tex":
			return text.replace("\\", "\u0000").replaceAll("([&%$#_{}])", "\\\\$1").replace("~", "\\textasciitilde{}")
					.replace("^", "\\textasciicircum{}").replace("\u0000", "\\textbackslash{}");
		case "html":
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		default:
			return text.replace("|", "\\|");
		}
	}
}
