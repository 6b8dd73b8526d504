package com.nornetec.arielle.model.scores.antlr4;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link FmScoreParser}.
 */
public interface FmScoreListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#program}.
	 * @param ctx the parse tree
	 */
	void enterProgram(FmScoreParser.ProgramContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#program}.
	 * @param ctx the parse tree
	 */
	void exitProgram(FmScoreParser.ProgramContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#import_declarations}.
	 * @param ctx the parse tree
	 */
	void enterImport_declarations(FmScoreParser.Import_declarationsContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#import_declarations}.
	 * @param ctx the parse tree
	 */
	void exitImport_declarations(FmScoreParser.Import_declarationsContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#import_declaration}.
	 * @param ctx the parse tree
	 */
	void enterImport_declaration(FmScoreParser.Import_declarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#import_declaration}.
	 * @param ctx the parse tree
	 */
	void exitImport_declaration(FmScoreParser.Import_declarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#contextDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterContextDeclaration(FmScoreParser.ContextDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#contextDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitContextDeclaration(FmScoreParser.ContextDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by the {@code plusMinus}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterPlusMinus(FmScoreParser.PlusMinusContext ctx);
	/**
	 * Exit a parse tree produced by the {@code plusMinus}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitPlusMinus(FmScoreParser.PlusMinusContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#context}.
	 * @param ctx the parse tree
	 */
	void enterContext(FmScoreParser.ContextContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#context}.
	 * @param ctx the parse tree
	 */
	void exitContext(FmScoreParser.ContextContext ctx);
	/**
	 * Enter a parse tree produced by the {@code exponent}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterExponent(FmScoreParser.ExponentContext ctx);
	/**
	 * Exit a parse tree produced by the {@code exponent}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitExponent(FmScoreParser.ExponentContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#setting}.
	 * @param ctx the parse tree
	 */
	void enterSetting(FmScoreParser.SettingContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#setting}.
	 * @param ctx the parse tree
	 */
	void exitSetting(FmScoreParser.SettingContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#ternary}.
	 * @param ctx the parse tree
	 */
	void enterTernary(FmScoreParser.TernaryContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#ternary}.
	 * @param ctx the parse tree
	 */
	void exitTernary(FmScoreParser.TernaryContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#statements}.
	 * @param ctx the parse tree
	 */
	void enterStatements(FmScoreParser.StatementsContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#statements}.
	 * @param ctx the parse tree
	 */
	void exitStatements(FmScoreParser.StatementsContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#statement}.
	 * @param ctx the parse tree
	 */
	void enterStatement(FmScoreParser.StatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#statement}.
	 * @param ctx the parse tree
	 */
	void exitStatement(FmScoreParser.StatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#parameterDeclarations}.
	 * @param ctx the parse tree
	 */
	void enterParameterDeclarations(FmScoreParser.ParameterDeclarationsContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#parameterDeclarations}.
	 * @param ctx the parse tree
	 */
	void exitParameterDeclarations(FmScoreParser.ParameterDeclarationsContext ctx);
	/**
	 * Enter a parse tree produced by the {@code parens}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterParens(FmScoreParser.ParensContext ctx);
	/**
	 * Exit a parse tree produced by the {@code parens}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitParens(FmScoreParser.ParensContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#regex}.
	 * @param ctx the parse tree
	 */
	void enterRegex(FmScoreParser.RegexContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#regex}.
	 * @param ctx the parse tree
	 */
	void exitRegex(FmScoreParser.RegexContext ctx);
	/**
	 * Enter a parse tree produced by the {@code real}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterReal(FmScoreParser.RealContext ctx);
	/**
	 * Exit a parse tree produced by the {@code real}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitReal(FmScoreParser.RealContext ctx);
	/**
	 * Enter a parse tree produced by the {@code mulDiv}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterMulDiv(FmScoreParser.MulDivContext ctx);
	/**
	 * Exit a parse tree produced by the {@code mulDiv}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitMulDiv(FmScoreParser.MulDivContext ctx);
	/**
	 * Enter a parse tree produced by the {@code functionCall}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterFunctionCall(FmScoreParser.FunctionCallContext ctx);
	/**
	 * Exit a parse tree produced by the {@code functionCall}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitFunctionCall(FmScoreParser.FunctionCallContext ctx);
	/**
	 * Enter a parse tree produced by {@link FmScoreParser#indirect}.
	 * @param ctx the parse tree
	 */
	void enterIndirect(FmScoreParser.IndirectContext ctx);
	/**
	 * Exit a parse tree produced by {@link FmScoreParser#indirect}.
	 * @param ctx the parse tree
	 */
	void exitIndirect(FmScoreParser.IndirectContext ctx);
	/**
	 * Enter a parse tree produced by the {@code integer}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterInteger(FmScoreParser.IntegerContext ctx);
	/**
	 * Exit a parse tree produced by the {@code integer}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitInteger(FmScoreParser.IntegerContext ctx);
	/**
	 * Enter a parse tree produced by the {@code timeSeries}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterTimeSeries(FmScoreParser.TimeSeriesContext ctx);
	/**
	 * Exit a parse tree produced by the {@code timeSeries}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitTimeSeries(FmScoreParser.TimeSeriesContext ctx);
	/**
	 * Enter a parse tree produced by the {@code variable}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void enterVariable(FmScoreParser.VariableContext ctx);
	/**
	 * Exit a parse tree produced by the {@code variable}
	 * labeled alternative in {@link FmScoreParser#expr}.
	 * @param ctx the parse tree
	 */
	void exitVariable(FmScoreParser.VariableContext ctx);
}
