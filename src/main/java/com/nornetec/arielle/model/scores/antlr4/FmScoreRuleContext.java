/*
 * Base context for every FmScore parse tree node, routing visitor calls by the node's runtime
 * class. accept checks the visitor type first. It then tests the context against each
 * FmScoreParser context class in turn and returns the result of the matching visit method. A
 * visitor that is not an FmScoreVisitor, or a context class absent from the chain, falls back to
 * visiting children. A new grammar rule therefore needs a line in accept before its visit method
 * is ever called.
 */
package com.nornetec.arielle.model.scores.antlr4;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Base class of the FmScore parse tree contexts (the grammar's contextSuperClass). The build
 * generates the parser without visitor support, so the dispatch to {@link FmScoreVisitor} that the
 * generated contexts would carry is done here. Contexts without a visit method visit their
 * children.
 */
public class FmScoreRuleContext extends ParserRuleContext {

    /**
     * For a context created with no parent and no invoking state.
     */
    public FmScoreRuleContext() {
    }

    /**
     * Passes the parent context and the parser state that invoked this rule straight to
     * ParserRuleContext.
     */
    public FmScoreRuleContext(ParserRuleContext parent, int invokingStateNumber) {
        super(parent, invokingStateNumber);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Visitors that are not FmScoreVisitor get ANTLR's default traversal over the children.
        if (!(visitor instanceof FmScoreVisitor)) {
            return visitor.visitChildren(this);
        }
        // Unchecked because the generic result type cannot be tested at runtime; the check above
        // only established the raw FmScoreVisitor type.
        FmScoreVisitor<? extends T> v = (FmScoreVisitor<? extends T>) visitor;
        // Tests run in order and the first match wins. If one listed class extends another, the
        // subclass must be tested first, or its visit method is never reached.
        if (this instanceof FmScoreParser.ProgramContext) return v.visitProgram((FmScoreParser.ProgramContext) this);
        if (this instanceof FmScoreParser.Import_declarationsContext) return v.visitImport_declarations((FmScoreParser.Import_declarationsContext) this);
        if (this instanceof FmScoreParser.Import_declarationContext) return v.visitImport_declaration((FmScoreParser.Import_declarationContext) this);
        if (this instanceof FmScoreParser.ContextContext) return v.visitContext((FmScoreParser.ContextContext) this);
        if (this instanceof FmScoreParser.ContextDeclarationContext) return v.visitContextDeclaration((FmScoreParser.ContextDeclarationContext) this);
        if (this instanceof FmScoreParser.StatementsContext) return v.visitStatements((FmScoreParser.StatementsContext) this);
        if (this instanceof FmScoreParser.StatementContext) return v.visitStatement((FmScoreParser.StatementContext) this);
        if (this instanceof FmScoreParser.ParameterDeclarationsContext) return v.visitParameterDeclarations((FmScoreParser.ParameterDeclarationsContext) this);
        if (this instanceof FmScoreParser.SettingContext) return v.visitSetting((FmScoreParser.SettingContext) this);
        if (this instanceof FmScoreParser.TernaryContext) return v.visitTernary((FmScoreParser.TernaryContext) this);
        if (this instanceof FmScoreParser.RegexContext) return v.visitRegex((FmScoreParser.RegexContext) this);
        if (this instanceof FmScoreParser.IndirectContext) return v.visitIndirect((FmScoreParser.IndirectContext) this);
        if (this instanceof FmScoreParser.ExponentContext) return v.visitExponent((FmScoreParser.ExponentContext) this);
        if (this instanceof FmScoreParser.MulDivContext) return v.visitMulDiv((FmScoreParser.MulDivContext) this);
        if (this instanceof FmScoreParser.PlusMinusContext) return v.visitPlusMinus((FmScoreParser.PlusMinusContext) this);
        if (this instanceof FmScoreParser.ParensContext) return v.visitParens((FmScoreParser.ParensContext) this);
        if (this instanceof FmScoreParser.FunctionCallContext) return v.visitFunctionCall((FmScoreParser.FunctionCallContext) this);
        if (this instanceof FmScoreParser.TimeSeriesContext) return v.visitTimeSeries((FmScoreParser.TimeSeriesContext) this);
        if (this instanceof FmScoreParser.VariableContext) return v.visitVariable((FmScoreParser.VariableContext) this);
        if (this instanceof FmScoreParser.RealContext) return v.visitReal((FmScoreParser.RealContext) this);
        if (this instanceof FmScoreParser.IntegerContext) return v.visitInteger((FmScoreParser.IntegerContext) this);
        // Reached by any context class not tested above; its children are visited with the same
        // visitor, so nested listed contexts still get their own visit methods.
        return visitor.visitChildren(this);
    }
}
