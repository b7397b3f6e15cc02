/*
 * Declares the Guice bindings that wire the OSS language into the Eclipse editor, builder, content
 * assist, labeling and quick fixes. The Xtext module base class finds these methods by name
 * through reflection. A bindX method returning a class binds type X to that class, and a
 * bindXToInstance method binds X to the returned object. A provideX method supplies a provider for
 * X, and a configureX method receives the binder for custom bindings such as named ones.
 * OSSUiModule extends this class and overrides single methods to change a binding.
 */
package eu.lanvolia.af3.tools.ocra.dsl.file.ui;

import com.google.inject.Binder;
import com.google.inject.Provider;
import com.google.inject.name.Names;

import eu.lanvolia.af3.tools.ocra.dsl.file.parser.antlr.lexer.InternalOSSLexer;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.OSSProposalProvider;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.OSSParser;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.labeling.OSSDescriptionLabelProvider;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.labeling.OSSLabelProvider;
import eu.lanvolia.af3.tools.ocra.dsl.file.ui.quickfix.OSSQuickfixProvider;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.xtext.builder.BuilderParticipant;
import org.eclipse.xtext.builder.EclipseOutputConfigurationProvider;
import org.eclipse.xtext.builder.IXtextBuilderParticipant;
import org.eclipse.xtext.builder.builderState.IBuilderState;
import org.eclipse.xtext.builder.clustering.CurrentDescriptions;
import org.eclipse.xtext.builder.impl.PersistentDataAwareDirtyResource;
import org.eclipse.xtext.builder.nature.NatureAddingEditorCallback;
import org.eclipse.xtext.builder.preferences.BuilderPreferenceAccess;
import org.eclipse.xtext.generator.IContextualOutputConfigurationProvider;
import org.eclipse.xtext.parser.antlr.AntlrTokenDefProvider;
import org.eclipse.xtext.parser.antlr.ITokenDefProvider;
import org.eclipse.xtext.parser.antlr.Lexer;
import org.eclipse.xtext.parser.antlr.LexerProvider;
import org.eclipse.xtext.resource.IResourceDescriptions;
import org.eclipse.xtext.resource.containers.IAllContainersState;
import org.eclipse.xtext.ui.DefaultUiModule;
import org.eclipse.xtext.ui.editor.DocumentBasedDirtyResource;
import org.eclipse.xtext.ui.editor.IXtextEditorCallback;
import org.eclipse.xtext.ui.editor.contentassist.ContentAssistContext;
import org.eclipse.xtext.ui.editor.contentassist.FQNPrefixMatcher;
import org.eclipse.xtext.ui.editor.contentassist.IContentProposalProvider;
import org.eclipse.xtext.ui.editor.contentassist.IProposalConflictHelper;
import org.eclipse.xtext.ui.editor.contentassist.PrefixMatcher;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AntlrProposalConflictHelper;
import org.eclipse.xtext.ui.editor.contentassist.antlr.IContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.ParserBasedContentAssistContextFactory;
import org.eclipse.xtext.ui.editor.preferences.IPreferenceStoreInitializer;
import org.eclipse.xtext.ui.editor.quickfix.IssueResolutionProvider;
import org.eclipse.xtext.ui.refactoring.IDependentElementsCalculator;
import org.eclipse.xtext.ui.refactoring.impl.DefaultDependentElementsCalculator;
import org.eclipse.xtext.ui.resource.ResourceServiceDescriptionLabelProvider;
import org.eclipse.xtext.ui.shared.Access;

/**
 * Manual modifications go to {@link OSSUiModule}.
 */
@SuppressWarnings("all")
public abstract class AbstractOSSUiModule extends DefaultUiModule {
  
  public AbstractOSSUiModule(final AbstractUIPlugin plugin) {
    super(plugin);
  }
  
  /**
   * Makes the Java projects of the workspace the visible containers; OSSUiModule overrides this
   * with plain workspace projects.
   */
  public Provider<IAllContainersState> provideIAllContainersState() {
	return Access.getJavaProjectsState();
  }
  
  /**
   * The ANTLR helper uses the grammar's tokens to decide whether a proposal would run into the
   * text next to it, in which case it is left out.
   */
  public Class<? extends IProposalConflictHelper> bindIProposalConflictHelper() {
    return AntlrProposalConflictHelper.class;
  }
  
  /**
   * Syntax highlighting uses the parser's lexer from the parser.antlr.lexer package, while content
   * assist further down uses a separate lexer class from the ui.contentassist package. The named
   * key must match the string the highlighting code asks for, or the binding goes unused.
   */
  public void configureHighlightingLexer(final Binder binder) {
    binder.bind(Lexer.class).annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.HIGHLIGHTING")).to(InternalOSSLexer.class);
  }
  
  public void configureHighlightingTokenDefProvider(final Binder binder) {
    binder.bind(ITokenDefProvider.class).annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.HIGHLIGHTING")).to(AntlrTokenDefProvider.class);
  }
  
  /**
   * FQNPrefixMatcher lets proposals match on segments of a qualified name, not only on its full
   * prefix.
   */
  public Class<? extends PrefixMatcher> bindPrefixMatcher() {
    return FQNPrefixMatcher.class;
  }
  
  public Class<? extends IDependentElementsCalculator> bindIDependentElementsCalculator() {
    return DefaultDependentElementsCalculator.class;
  }
  
  /**
   * During a build, global scoping reads resource descriptions from the build's current resource
   * set rather than from the last persisted state.
   */
  public void configureIResourceDescriptionsBuilderScope(final Binder binder) {
    binder.bind(IResourceDescriptions.class).annotatedWith(Names.named("org.eclipse.xtext.scoping.namespaces.DefaultGlobalScopeProvider.BUILDER_SCOPE")).to(CurrentDescriptions.ResourceSetAware.class);
  }
  
  /**
   * Offers to add the Xtext project nature when an OSS file is opened in a project that lacks it.
   */
  public Class<? extends IXtextEditorCallback> bindIXtextEditorCallback() {
    return NatureAddingEditorCallback.class;
  }
  
  public Class<? extends IContextualOutputConfigurationProvider> bindIContextualOutputConfigurationProvider() {
    return EclipseOutputConfigurationProvider.class;
  }
  
  /**
   * Dirty editors compare against the builder's persisted index; this works together with the
   * PersistentDataAwareDirtyResource binding below.
   */
  public void configureIResourceDescriptionsPersisted(final Binder binder) {
    binder.bind(IResourceDescriptions.class).annotatedWith(Names.named("org.eclipse.xtext.builder.impl.PersistentDataAwareDirtyResource.PERSISTED_DESCRIPTIONS")).to(IBuilderState.class);
  }
  
  public Class<? extends DocumentBasedDirtyResource> bindDocumentBasedDirtyResource() {
    return PersistentDataAwareDirtyResource.class;
  }
  
  public Class<? extends IXtextBuilderParticipant> bindIXtextBuilderParticipant() {
    return BuilderParticipant.class;
  }
  
  /**
   * Evaluated once when the module is configured, so the workspace must already be open; the same
   * root object is then injected everywhere.
   */
  public IWorkspaceRoot bindIWorkspaceRootToInstance() {
    return ResourcesPlugin.getWorkspace().getRoot();
  }
  
  public void configureBuilderPreferenceStoreInitializer(final Binder binder) {
    binder.bind(IPreferenceStoreInitializer.class).annotatedWith(Names.named("builderPreferenceInitializer")).to(BuilderPreferenceAccess.Initializer.class);
  }
  
  /**
   * Labels for model objects come from OSSLabelProvider, while the annotated binding below gives
   * resource descriptions their own provider.
   */
  public Class<? extends ILabelProvider> bindILabelProvider() {
    return OSSLabelProvider.class;
  }
  
  public void configureResourceUIServiceLabelProvider(final Binder binder) {
    binder.bind(ILabelProvider.class).annotatedWith(ResourceServiceDescriptionLabelProvider.class).to(OSSDescriptionLabelProvider.class);
  }
  
  public Class<? extends IssueResolutionProvider> bindIssueResolutionProvider() {
    return OSSQuickfixProvider.class;
  }
  
  public Class<? extends IContentProposalProvider> bindIContentProposalProvider() {
    return OSSProposalProvider.class;
  }
  
  /**
   * The dollar sign stands for the nested type, so this binds ContentAssistContext.Factory. The
   * parser-based factory relies on the content-assist parser bound next.
   */
  public Class<? extends ContentAssistContext.Factory> bindContentAssistContext$Factory() {
    return ParserBasedContentAssistContextFactory.class;
  }
  
  public Class<? extends IContentAssistParser> bindIContentAssistParser() {
    return OSSParser.class;
  }
  
  /**
   * LexerProvider builds a new lexer on each request, since a lexer keeps state while it scans
   * text.
   */
  public void configureContentAssistLexerProvider(final Binder binder) {
    binder.bind(eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSLexer.class).toProvider(LexerProvider.create(eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSLexer.class));
  }
  
  /**
   * The named lexer links to the class bound above, so content assist also gets its lexers from
   * that provider.
   */
  public void configureContentAssistLexer(final Binder binder) {
    binder.bind(org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.class).annotatedWith(Names.named("org.eclipse.xtext.ui.editor.contentassist.antlr.internal.Lexer.CONTENT_ASSIST")).to(eu.lanvolia.af3.tools.ocra.dsl.file.ui.contentassist.antlr.internal.InternalOSSLexer.class);
  }
}
