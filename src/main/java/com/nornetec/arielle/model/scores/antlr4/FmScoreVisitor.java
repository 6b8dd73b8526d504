package com.nornetec.arielle.model.scores.antlr4;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link FmScoreParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface FmScoreVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#program}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitProgram(FmScoreParser.ProgramContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#import_declarations}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImport_declarations(FmScoreParser.Import_declarationsContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#import_declaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitImport_declaration(FmScoreParser.Import_declarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#context}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitContext(FmScoreParser.ContextContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#contextDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitContextDeclaration(FmScoreParser.ContextDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by the {@code exponent}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExponent(FmScoreParser.ExponentContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#setting}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSetting(FmScoreParser.SettingContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#ternary}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTernary(FmScoreParser.TernaryContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#statements}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatements(FmScoreParser.StatementsContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#statement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitStatement(FmScoreParser.StatementContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#parameterDeclarations}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterDeclarations(FmScoreParser.ParameterDeclarationsContext ctx);
	/**
	 * Visit a parse tree produced by the {@code parens}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParens(FmScoreParser.ParensContext ctx);
	/**
	 * Visit a parse tree produced by the {@code plusMinus}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPlusMinus(FmScoreParser.PlusMinusContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#indirect}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIndirect(FmScoreParser.IndirectContext ctx);
	/**
	 * Visit a parse tree produced by the {@code real}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitReal(FmScoreParser.RealContext ctx);
	/**
	 * Visit a parse tree produced by the {@code integer}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitInteger(FmScoreParser.IntegerContext ctx);
	/**
	 * Visit a parse tree produced by the {@code mulDiv}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMulDiv(FmScoreParser.MulDivContext ctx);
	/**
	 * Visit a parse tree produced by the {@code timeSeries}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTimeSeries(FmScoreParser.TimeSeriesContext ctx);
	/**
	 * Visit a parse tree produced by {@link FmScoreParser#regex}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRegex(FmScoreParser.RegexContext ctx);
	/**
	 * Visit a parse tree produced by the {@code functionCall}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitFunctionCall(FmScoreParser.FunctionCallContext ctx);
	/**
	 * Visit a parse tree produced by the {@code variable}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVariable(FmScoreParser.VariableContext ctx);
}
