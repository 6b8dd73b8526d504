/*
 * Score formula scripts (.fmscore).
 *
 *   import "/productdb/common.fmscore";       // evaluated first, into the same state
 *   GLOBAL_RESULT_TYPE = a * 2;              // upper case: a result type (global)
 *   [SetName.WorkloadName]                   // enters a context for local names
 *   fps = average($FramesPerSecond);         // $: monitoring time series
 *   w = @SETTING_TYPE;                       // @: setting of the run's workloads
 *   all = &fps;                              // &: that name in every context and pass
 *   some = ~fps_.*;                          // ~: names matching a regular expression
 *   x = isGreaterOrEqual(fps, 30) ? fps : 0; // any value above zero is true
 *
 * ScoreVisitor compares operator token types by number ('^'=2, '*'=3, '/'=4, '+'=5, '-'=6):
 * these follow the order in which the literals first appear below, so keep ',' first.
 *
 * The build generates no listener or visitor (the FmScoreVisitor in the sources is used), so the
 * contexts get their visitor dispatch from FmScoreRuleContext.
 */
grammar FmScore;

options { contextSuperClass = FmScoreRuleContext; }

program
    : import_declarations statements context* EOF
    ;

expression
    : ternary
    | setting
    | regex
    | indirect
    | expr
    ;

parameterDeclarations
    : expression (',' expression)*
    ;

expr
    : <assoc=right> left=expr op='^' right=expr     # exponent
    | left=expr op=('*' | '/') right=expr           # mulDiv
    | left=expr op=('+' | '-') right=expr           # plusMinus
    | '(' expression ')'                            # parens
    | IDENTIFIER '(' parameterDeclarations ')'     # functionCall
    | '$' IDENTIFIER                                # timeSeries
    | IDENTIFIER                                    # variable
    | FLOAT                                         # real
    | INT                                           # integer
    ;

ternary
    : condition=expr '?' left=expression ':' right=expression
    ;

setting
    : '@' IDENTIFIER
    ;

regex
    : REGEX
    ;

indirect
    : '&' IDENTIFIER
    ;

statements
    : statement*
    ;

statement
    : IDENTIFIER '=' expression ';'
    | ';'
    ;

context
    : '[' contextDeclaration ']' statements
    ;

contextDeclaration
    : IDENTIFIER ('.' IDENTIFIER)*
    ;

import_declarations
    : import_declaration*
    ;

import_declaration
    : 'import' PATH ';'
    ;

IDENTIFIER : [a-zA-Z_] [a-zA-Z0-9_]* ;

FLOAT : [0-9]+ '.' [0-9]+ ([eE] [+-]? [0-9]+)? ;

INT : [0-9]+ ;

// the quotes are not part of the path
PATH : '"' ~["\r\n]+ '"' { setText(getText().substring(1, getText().length() - 1)); } ;

// '~' and then the pattern, up to white space, ',', ')' or ';'
REGEX : '~' ~[ \t\r\n,();]+ ;

LINE_COMMENT : '//' ~[\r\n]* -> skip ;

BLOCK_COMMENT : '/*' .*? '*/' -> skip ;

WS : [ \t\r\n]+ -> skip ;
