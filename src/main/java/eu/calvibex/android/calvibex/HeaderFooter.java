package eu.calvibex.android.calvibex;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Page event that writes the page number at the bottom of every page of the PDF.
 */
class HeaderFooter extends PdfPageEventHelper
{
	
	private static Font fontHeader1 = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
	/**
	 * Ecriture du numéro de page en pied de page
	 *
	 * @param writer writer for the PDF
	 * @param document document in construction
	 */
	public void onEndPage(PdfWriter writer, Document document) {
		writer.getBoxSize("headerBox");

		// show page number
		int NumeroPage = writer.getPageNumber();
		// The text ends at x=300, y=50 points because it is right-aligned, with no rotation. For
		// example, page 3 prints " - 3 - ".
		ColumnText
				.showTextAligned(writer.getDirectContent(),
						Element.ALIGN_RIGHT, new Phrase(" - "+NumeroPage+" - ",fontHeader1),
						300, 
						50, 
						0);
	}
	
}
