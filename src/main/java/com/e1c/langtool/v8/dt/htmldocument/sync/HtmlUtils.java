/*
 * Reads HTML document pages and rewrites the metadata references in them into the names of the
 * translated objects. Two patterns find references: an anchor href ending in "/Help" and an img
 * src that starts with "CommonPicture.". replaceMdLinks finds every match in the original text and
 * resolves its dotted name to an object through resolveObject, inside either the caller's current
 * BM transaction or a read-only one it opens itself. addChange then queues a ReplaceEdit that puts
 * the generated translated name at the match offset. All edits are applied at once to a Document
 * built from the original text, so every offset still points into unchanged text.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.v8.bm.core.BmUriUtil;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.IBmModel;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.v8.dt.internal.htmldocument.HtmlPlugin;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MalformedTreeException;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.eclipse.xtext.naming.QualifiedName;

/**
 * Вспомогательные алгоритмы для страниц HTML-документов.
 *
 */
@SuppressWarnings("nls")
public class HtmlUtils
{

    /**
     * Extension added to a language code to name a page file, for example "en" gives "en.html",
     * placed next to the document file.
     */
    public static final String HTML_PAGE_FILE_EXT = "html"; //$NON-NLS-1$

    // паттерн поиска md-ссылок на объекты конфигурации
    private static final Pattern HTML_LINK_PATTERN =
            Pattern.compile("<a\\s+.*?href=\\\"?(?<fqn>[\\w\\.]+)\\/Help\\\"?", //$NON-NLS-1$
                    Pattern.UNICODE_CHARACTER_CLASS);

    // паттерн поиска md-ссылок на общие картинки
    private static final Pattern HTML_COMMON_PICT_PATTERN =
            Pattern.compile("<img\\s+.*?src=\\\"?(?<fqn>CommonPicture\\.[\\w\\.]+)\\\"?", //$NON-NLS-1$
                    Pattern.UNICODE_CHARACTER_CLASS);

    // название группы с fqn в паттернах
    private static final String LINK_FQN_PATTERN_GROUP = "fqn"; //$NON-NLS-1$

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes all bytes as UTF-8 only at the
     * end. This keeps a multibyte character that is split across two chunks intact. The stream is
     * not closed here.
     */
    public static String getPageText(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1)
        {
            result.write(buffer, 0, length);
        }

        return result.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Returns true as soon as either pattern finds one occurrence. For example, `<img
     * src="CommonPicture.Logo">` matches through the second pattern even when the page has no
     * anchor.
     */
    public static boolean hasMdLinks(String pageText)
    {
        Matcher matcher = HTML_LINK_PATTERN.matcher(pageText);
        if (matcher.find())
            return true;

        matcher = HTML_COMMON_PICT_PATTERN.matcher(pageText);
        if (matcher.find())
            return true;

        return false;
    }

    /**
     * Поиск md-ссылок в
     * строке {@code pageText} и их замена на "переведенные".
     * 
     * @param pageText
     *            Контент страницы HTML-документа
     * @param baseModel
     *            Модель BM для базового проекта
     * @param translationProvider
     *            Средство, конвертирующее коды объектов базовых в переведенные.
     * @param topObjectFqnGenerator
     *            Штука, генерирующая FQs объектов md
     * @param qualifiedNameConverter
     *            Штука, конвертирующая полные имена
     * @return текст страницы с замененными md-ссылками
     */
    public static String replaceMdLinks(String pageText,
            IBmModel baseModel,
            IProjectTranslationProvider translationProvider,
            TranslatedTopObjectFqnGenerator topObjectFqnGenerator,
            IQualifiedNameConverter qualifiedNameConverter)
    {
        /*
        Переведенные md-ссылки стоят в файлах страниц в формате
         CommonPicture.имякартинки
         или
         Catalog.имяобъекта
         */

        IBmTransaction tx = baseModel.getEngine().getCurrentTransaction();
        // Records whether this method opened the transaction, so that it closes only its own
        // transaction and leaves a caller's open one untouched.
        boolean isNewTransaction = false;

        if (tx == null)
        {
            tx = baseModel.getEngine().beginReadOnlyTransaction(true);
            isNewTransaction = true;
        }

        // контейнер текстовых изменений для текста ссылок
        MultiTextEdit edit = new MultiTextEdit();

        try
        {
            // Offsets are taken against the untouched pageText. This is valid because no edit is
            // applied until both passes have finished.
            Matcher matcher = HTML_LINK_PATTERN.matcher(pageText);
            while (matcher.find())
            {

                String fqnString = matcher.group(LINK_FQN_PATTERN_GROUP);
                if (StringUtils.isBlank(fqnString))
                    continue;

                // The edit starts where the fqn group starts, so only the name is replaced and the
                // surrounding href, quotes and "/Help" stay. For `<a href="Catalog.Goods/Help">`,
                // the 13 characters of "Catalog.Goods" are replaced.
                int offset = matcher.start(LINK_FQN_PATTERN_GROUP);

                addChange(edit, fqnString, offset, tx, translationProvider, topObjectFqnGenerator,
                        qualifiedNameConverter);
            }

            // Second pass, over common-picture img sources. It queues edits into the same
            // container as the anchor pass.
            matcher = HTML_COMMON_PICT_PATTERN.matcher(pageText);
            while (matcher.find())
            {
                String fqnString = matcher.group(LINK_FQN_PATTERN_GROUP);
                if (StringUtils.isBlank(fqnString))
                    continue;

                int offset = matcher.start(LINK_FQN_PATTERN_GROUP);

                addChange(edit, fqnString, offset, tx, translationProvider, topObjectFqnGenerator,
                        qualifiedNameConverter);
            }

        }
        finally
        {
            // Only a transaction opened here is rolled back. It was read-only, so there is nothing
            // to commit.
            if (isNewTransaction)
                tx.rollback();
        }

        // Edits are applied after the transaction is closed, because they need only offsets and
        // strings.
        IDocument doc = new Document(pageText);
        try
        {
            edit.apply(doc);
        }
        catch (MalformedTreeException | BadLocationException e)
        {
            // If applying the edits fails, the error is only logged, and the method returns
            // whatever text the document holds.
            HtmlPlugin.logError(e);

        }

        return doc.get();
    }

    /**
     * Resolves a dotted name to a model object in the given transaction, or returns null if
     * nothing is found. A name such as Catalog.Goods.Form.ItemForm has four segments with "Form"
     * third and is not a CommonForm, so it is treated as a form contained in its owner.
     * skipLast(2) gives the owner "Catalog.Goods", and the fragment "/forms:ItemForm" addresses
     * the form inside it. Every other name is looked up as a top object by its full string.
     */
    public static EObject resolveObject(IBmTransaction tx,
            QualifiedName moName,
            IQualifiedNameConverter qualifiedNameConverter)
    {
        // форма объекта (не общая форма) ищется как вложенный объект своего владельца
        if (moName.getSegmentCount() == 4 && moName.getSegment(2)
            .equals("Form") && !moName.getFirstSegment()
                .equals("CommonForm")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            // The URI combines the transaction's namespace name, the owner's fqn and the
            // contained-feature fragment.
            URI uri = BmUriUtil.createContainedBmObjectUri(tx.getNamespace()
                .getName(),
                    qualifiedNameConverter.toString(moName.skipLast(2)),
                    "/forms:" + moName.getLastSegment()); //$NON-NLS-1$
            return tx.getObjectByUri(uri);
        }

        // Covers top objects and common forms. Names of other shapes also fall through to here.
        return tx.getTopObjectByFqn(qualifiedNameConverter.toString(moName));

    }

    /**
     * Queues at most one replacement for one occurrence. If the name cannot be resolved, or no
     * translated name is generated, the occurrence is left as it is in the page.
     */
    private static void addChange(MultiTextEdit edit, String fqnString, int offset,
            IBmTransaction tx, IProjectTranslationProvider translationProvider,
            TranslatedTopObjectFqnGenerator topObjectFqnGenerator,
            IQualifiedNameConverter qualifiedNameConverter)
    {

        // Splits on literal dots, so "CommonPicture.Logo" becomes the two segments CommonPicture
        // and Logo.
        QualifiedName fqn = QualifiedName.create(fqnString.split("\\.")); //$NON-NLS-1$
        EObject owner = resolveObject(tx, fqn, qualifiedNameConverter);

        if (owner == null)
            return;

        String translatedFqn = topObjectFqnGenerator.generateFqn(owner, translationProvider);
        if (translatedFqn != null)
        {
            // The replaced length is the original name's length, so a translated name of a
            // different length is still inserted cleanly.
            edit.addChild(new ReplaceEdit(offset, fqnString.length(), translatedFqn));
        }
    }

    private HtmlUtils()
    {
        // Throwing here blocks instantiation even through reflection. Only the static methods are
        // meant for use.
        throw new IllegalAccessError("Utility class"); //$NON-NLS-1$
    }
}
